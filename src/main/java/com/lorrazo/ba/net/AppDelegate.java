package com.lorrazo.ba.net;

/** What the program hands the app to act for it; the app holds one in UserApp.appDelegate. */
public interface AppDelegate {
}
