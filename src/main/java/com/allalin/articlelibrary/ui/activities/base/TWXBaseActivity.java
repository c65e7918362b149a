/*
 * A base activity for the app's screens that holds the current project and the options menu, and
 * styles the action bar from the project. It also runs the app's foreground and background
 * bookkeeping. Each pause starts the application's transition timer; if no screen resumes within
 * that time, the background tasks run. The next resume then sees the background flag, runs the
 * foreground tasks and stops the timer. The application object must be a TWXReaderApplication,
 * because both hooks cast to it.
 */
package com.allalin.articlelibrary.ui.activities.base;

import android.view.Menu;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.allalin.articlelibrary.data.room.RoomExceptionListener;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.TWXTranslationKit;
import com.allalin.articlelibrary.kits.core.TWXTasks;
import com.allalin.articlelibrary.ui.TWXReaderApplication;

/**
 * Base of the app's screens: the project, the action bar styled from it, and the app's
 * background/foreground bookkeeping.
 */
public abstract class TWXBaseActivity extends AppCompatActivity implements RoomExceptionListener {

    /**
     * Subclasses fill this in, and the foreground tasks receive it, so it may still be null.
     */
    protected TWXProject project;
    protected Menu optionsMenu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so that later configuration and enabling can reach the menu; it stays null until
        // the menu is first created.
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    protected void configureWithProject(TWXProject project, boolean showCloseButton, String title) {
        // Passes the menu as it is right now, which is null if the options menu has not been
        // created yet.
        TWXActivityKit.configureWithProject(this, getSupportActionBar(), optionsMenu, project, showCloseButton, title);
    }

    protected String translate(@StringRes int id) {
        return TWXTranslationKit.translate(this, id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TWXReaderApplication app = (TWXReaderApplication) getApplication();
        // The flag must be read before stopActivityTransitionTimer, because that call resets it to
        // false.
        if (app.isWasInBackground()) {
            TWXTasks.performEnterForegroundTasks(this, project);
        }
        app.stopActivityTransitionTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((TWXReaderApplication) getApplication()).startActivityTransitionTimer(() -> TWXTasks.performEnterBackgroundTasks(this));
    }

    @Override
    public abstract void onDatabaseError(Exception e);
}
