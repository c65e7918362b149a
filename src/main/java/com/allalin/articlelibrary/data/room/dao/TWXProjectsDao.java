/*
 * Declares what callers can do with stored projects. They can insert, remove one or clear all, and
 * read the projects as a list or by id. They can also page through them with or without an owner,
 * favourites and search filter, and get the last visited project.
 */
package com.allalin.articlelibrary.data.room.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;

import com.allalin.articlelibrary.data.room.models.TWXProject;

import java.util.List;

/**
 * Projects table; implemented by the kept TWXProjectsDao_Impl, which holds the SQL.
 */
public interface TWXProjectsDao {

    void insert(TWXProject... projects);

    void remove(TWXProject project);

    void clearAll();

    DataSource.Factory<Integer, TWXProject> getDatasource();

    List<TWXProject> getAll();

    /**
     * Three overloads differ only in which filters they take, and each returns a paging factory
     * rather than a loaded list.
     */
    DataSource.Factory<Integer, TWXProject> searchDatasource(String owner, boolean favorites, String searchquery);

    DataSource.Factory<Integer, TWXProject> searchDatasource(String searchquery);

    DataSource.Factory<Integer, TWXProject> searchDatasource(String owner, String searchquery);

    TWXProject getProjectById(String projectId);

    TWXProject getLastVisitedProject();

    /**
     * LiveData form of getLastVisitedProject, for observers rather than a single blocking read.
     */
    LiveData<TWXProject> getLastVisitedLiveData();
}
