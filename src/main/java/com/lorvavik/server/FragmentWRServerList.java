package com.lorvavik.server;

/**
 * The server list of the Windows remote; subclasses give its selection mode their own actions
 * (getMultiChoiceSelector).
 */
public class FragmentWRServerList extends FragmentServerList {
}
