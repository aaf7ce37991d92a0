/*
 * Concrete home screen: LIST mode gets the deletable list fragment, every other mode gets the grid
 * fragment, and server management opens WRSScanner.
 */
package com.lorvavik.homescreen.impl;

import at.lorvavik.server.WRSScanner;

import com.lorvavik.homescreen.AbstractHomeFragment;
import com.lorvavik.homescreen.AbstractHomeScreen;

public class HomeScreen extends AbstractHomeScreen {

    @Override
    protected AbstractHomeFragment createHomeFragment(int mode) {
        if (mode == LIST) {
            return new HomeFragmentListDeleteable();
        } else {
            return new HomeFragmentGrid();
        }
    }

    @Override
    protected Class<?> getServerManagmentClass() {
        return WRSScanner.class;
    }



}
