package com.sq.jz.sqtravel.fragment;

import android.support.v4.app.Fragment;

import com.sq.jz.sqtravel.application.ShaoQiApplication;

import org.xutils.DbManager;

/**
 * 基类: the fragments share the application's address database.
 */
public class BaseFragment extends Fragment {
    protected DbManager db = ShaoQiApplication.db;
}
