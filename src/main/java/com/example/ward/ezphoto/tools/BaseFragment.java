/*
 * Base for fragments, with preference and network checks. isUsingWifi lets a network operation run
 * when the "notice" preference is true or the active network is Wi-Fi. isNetworkAvailable reports
 * whether there is any active, available network. Preferences come from AppUtil's static context,
 * not from the fragment's host.
 */
package com.example.ward.ezphoto.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;

/**
 *  用来管理所有的Fragment通用的功能
 */
public abstract class BaseFragment extends Fragment {

    protected SharedPreferences preferences;

    public BaseFragment() {
        super();
        // Uses AppUtil's static context, so this works in the constructor before the fragment is
        // attached.
        preferences = getSharedPreferences();
    }

    /**
     * 检验是否是Wifi状态
     * @return 需要网络的操作是否执行
     */
    protected boolean isUsingWifi() {
        //首先假如已经允许用流量访问网络的话那么直接放行
        if (getSharedPreferences().getBoolean("notice",false)) {
            // A true "notice" means the user already allowed mobile data, so the network type is
            // not checked.
            return true;
        }
        //否则的话检查有无流量
        ConnectivityManager manager = (ConnectivityManager) getActivity()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        int type = networkInfo.getType();
        // Mobile data gives false; Wi-Fi gives true, and any other type also falls through to
        // false.
        if (type == ConnectivityManager.TYPE_MOBILE) {
            Log.i("MyFragment","isUsingWIFI: mobile data is connecting");
            return false;
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            Log.i("MyFragment","isUsingWIFI: wifi is connecting");
            return true;
        }
        return false;
    }

    /**
     *
     * @return 返回一个SharedPreference对象
     */
    protected SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppUtil.getContext());
    }

    /**
     *
     * @return 检验是否具有网络条件
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager)
             getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            } else {
                Log.i("MyFragment","isNetWorking: networkInfo is null");
            }
        } else {
            Log.i("MyFragment","isNetWorking: ConnectivityManager is null");
        }
        // Also false when there is no ConnectivityManager or no active network.
        return false;
    }
}
