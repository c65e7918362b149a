/*
 * Loads the project's durations from Room in a background task, then builds the option list for
 * the requested paywall type. For each option it renders a title, a store-state line and a buy
 * button. The states and buttons lists stay index-aligned with options, and the store callback
 * relies on this to update row i. The store check runs only when there is at least one option. Its
 * answer marks each row as in store or not, or writes the billing error code into every state
 * line. Tapping a buy button hands that row's option to the repository together with buyCallback.
 */
package com.allalin.articlelibrary.ui.activities.dialog.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.purchase.TWXIPurchaseRepository;
import com.allalin.articlelibrary.data.purchase.TWXPurchaseRepository;
import com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXDuration;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.ui.TWXAlerter;
import com.allalin.articlelibrary.ui.activities.dialog.TWXDialogActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import needle.Needle;

/**
 * The purchase options of a collection, item or project with their store state, plus restore and
 * sign-in. Buying goes through Play billing; only a purchase billing reports is passed on
 * (TWXPurchaseRepository.itemWasBought), nothing here unlocks an item by itself.
 */
public class TWXPaywallFragment extends TWXBaseFragment {

    /** Int argument: one of TWXDialogActivity.PAYWALL_TYPE_*. */
    public static final String ARG_PAYWALL_TYPE = "paywall_type";

    /**
     * One instance serves the listing, the store check, the purchase and the recording of a bought
     * item.
     */
    private final TWXPurchaseRepository repository = new TWXPurchaseRepository();
    /**
     * Maps product identifiers to display titles. Durations go in first, then the collection, then
     * the item, so a later put with an equal identifier replaces the earlier title.
     */
    private final Map<String, String> titles = new HashMap<>();
    private final List<TextView> states = new ArrayList<>();
    private final List<Button> buttons = new ArrayList<>();
    /**
     * Null until showOptions runs. Both callbacks read it, and they are only triggered from
     * showOptions or from the buttons it creates.
     */
    private ArrayList<TWXNewPurchaseOption> options;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflateList(inflater, container);
        // The item's purchase info takes precedence over the collection's. With neither, no intro
        // text is added.
        String info = contentItem != null ? contentItem.getPurchaseInfo() : collection != null ? collection.getPurchaseInfo() : null;
        if (!TextUtils.isEmpty(info)) addText(info, false);
        // The query reads project.getId(), so this screen needs a non-null project.
        TWXDatabaseHelper.executeTask(requireActivity(), new RoomCallback<List<TWXDuration>>() {
            @Override public List<TWXDuration> executeQuery(TWXDatabase db) {
                return db.durationDao().getAllByProjectId(project.getId());
            }

            @Override public void onResult(List<TWXDuration> durations) {
                // Nothing is rendered if the fragment has been detached by the time the query
                // returns.
                if (getActivity() != null) showOptions(durations);
            }
        });
        return root;
    }

    @Override protected String getTitle() {
        return getString(R.string.paywall_title);
    }

    private void showOptions(List<TWXDuration> durations) {
        // A missing argument is treated as the collection type.
        int type = requireArguments().getInt(ARG_PAYWALL_TYPE, TWXDialogActivity.PAYWALL_TYPE_FOR_COLLECTION);
        if (type == TWXDialogActivity.PAYWALL_TYPE_FOR_CONTENT_ITEM) {
            options = repository.getPurchaseOptionsForContentItem(collection, contentItem, durations);
        } else if (type == TWXDialogActivity.PAYWALL_TYPE_FOR_COLLECTION) {
            options = repository.getPurchaseOptionsForCollection(collection, durations);
        } else {
            // Every other type value takes this branch, and it is still passed the collection.
            options = repository.getPurchaseOptionsForProject(collection, durations);
        }

        for (TWXDuration duration : durations) {
            // Example: title "Monthly" with summary "Auto-renewing" becomes "Monthly –
            // Auto-renewing". An empty summary leaves just "Monthly".
            titles.put(duration.getProductIdentifier(), TextUtils.isEmpty(duration.getSummary())
                    ? duration.getTitle() : duration.getTitle() + " – " + duration.getSummary());
        }
        if (collection != null) titles.put(collection.getProductIdentifier(), purchaseTitle(collection.getPurchaseTitle(), collection.getTitle()));
        if (contentItem != null) titles.put(contentItem.getProductIdentifier(), purchaseTitle(contentItem.getPurchaseTitle(), contentItem.getTitle()));

        // The view is made again on return from the back stack; the rows of the old one go.
        states.clear();
        buttons.clear();
        addText(getString(R.string.paywall_options_header), true);
        if (options.isEmpty()) addText(getString(R.string.paywall_nothing_to_buy), false);
        for (TWXNewPurchaseOption option : options) {
            // An identifier with no entry in titles gives null, which shows as an empty row.
            addText(titles.get(option.getProductIdentifier()), false);
            states.add(addText(getString(R.string.paywall_checking_store), false));
            // Each lambda captures its own loop option, so every button buys the option of its own
            // row.
            buttons.add(addButton(getString(R.string.paywall_buy), v -> repository.buyItem(requireActivity(), buyCallback, option)));
        }

        addText(getString(R.string.settings_purchases_header), true);
        addButton(getString(R.string.settings_restore_purchases), v -> restorePurchases());
        // The sign-in shortcut appears only when the project supports entitlements and has no
        // token yet.
        if (project.supportsEntitlements() && !project.hasEntitlementToken()) {
            addButton(getTitleOrDefault(project.getEntitlementsLoginTitle()),
                    v -> getSwitcher().switchFragment(TWXDialogActivity.TWX_ENTITLEMENTS_FRAGMENT, "signin", null));
        }

        // No store check is made for an empty list, so the callback never finds state lines
        // without matching options.
        if (!options.isEmpty()) repository.checkItemsInStore(requireContext(), storeCallback, options, false);
    }

    /**
     * A null or empty purchase title falls back to the plain title.
     */
    private String purchaseTitle(String purchaseTitle, String title) {
        return TextUtils.isEmpty(purchaseTitle) ? title : purchaseTitle;
    }

    private String getTitleOrDefault(String title) {
        return TextUtils.isEmpty(title) ? getString(R.string.entitlements_sign_in) : title;
    }

    /** Answers of the store check: options of type 3 and 4 are not sold by the store. */
    private final TWXIPurchaseRepository.PurchaseCallback storeCallback = new TWXIPurchaseRepository.PurchaseCallback() {
        // The checked list is not read. The state comes from each option's own type, and only
        // types 0 and 1 count as sold in the store. The loop stops early if the fragment detaches
        // partway through.
        @Override public void onBillingSucces(ArrayList<TWXNewPurchaseOption> checked) {
            Needle.onMainThread().execute(() -> {
                for (int i = 0; i < options.size() && getActivity() != null; i++) {
                    boolean inStore = options.get(i).getType() == 0 || options.get(i).getType() == 1;
                    states.get(i).setText(inStore ? R.string.paywall_in_store : R.string.paywall_not_in_store);
                    buttons.get(i).setEnabled(inStore);
                }
            });
        }

        // Every state line gets the same message with the response code formatted into it, and the
        // buttons keep their current enabled state.
        @Override public void onBillingError(int billingResponseCode) {
            Needle.onMainThread().execute(() -> {
                if (getActivity() == null) return;
                String text = getString(R.string.paywall_store_unavailable, billingResponseCode);
                for (TextView state : states) state.setText(text);
            });
        }

        // The store check needs no purchase updates, so this is left empty.
        @Override public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        }
    };

    /** Answers of a purchase: only purchases billing reports as made are passed on. */
    private final TWXIPurchaseRepository.PurchaseCallback buyCallback = new TWXIPurchaseRepository.PurchaseCallback() {
        @Override public void onBillingSucces(ArrayList<TWXNewPurchaseOption> checked) {
        }

        @Override public void onBillingError(int billingResponseCode) {
            // Errors are routed through onPurchasesUpdated with null purchases, so they end in the
            // not-bought alert carrying that code.
            onPurchasesUpdated(billingResponseCode, null);
        }

        @Override public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
            Needle.onMainThread().execute(() -> {
                if (getActivity() == null) return;
                // Example: OK with a purchase list records the purchase. OK with null purchases,
                // or any other code such as a cancel, shows paywall_not_bought with that code.
                if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    repository.itemWasBought(getActivity(), purchases, options, project);
                } else {
                    TWXAlerter.showError(getString(R.string.paywall_not_bought, responseCode), getActivity());
                }
            });
        }
    };
}
