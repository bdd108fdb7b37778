/*
 * Lets a fragment report the navigation menu item id it belongs to.
 */
package com.quataTec.Responseware.fragment;

public interface NavItemFragment
{
    int getNavItemId();
}
