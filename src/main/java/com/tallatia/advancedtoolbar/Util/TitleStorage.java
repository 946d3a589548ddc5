/*
 * Keeps a stack of titles, with the newest last. Titles can be pushed, popped or replaced, and the
 * stack can be saved into or restored from a Bundle under a fixed key. popTitle discards the top
 * entry and returns the one now on top.
 */
package com.tallatia.advancedtoolbar.Util;

import android.os.Bundle;

import java.util.ArrayList;

public class TitleStorage {
    final ArrayList<String> titles = new ArrayList<String>();
    public final void restoreState(Bundle savedBundle){
        // A null bundle leaves the titles untouched; a missing key makes addAll throw after clear,
        // so the list ends up empty.
        if(savedBundle == null) return;
        try {
            titles.clear();
            titles.addAll(savedBundle.getStringArrayList("BB_HISTORY_TITLES"));
        }
        catch(ClassCastException ignored) {
        }
        catch(NullPointerException ignored){
        }
    }
    public final void saveState(Bundle outState){
        outState.putStringArrayList("BB_HISTORY_TITLES", titles);
        outState.putInt("BB_HISTORY_STEPS", getStepCount());
    }
    public String popTitle(){
        // Example: with [A, B, C], C is removed and B is returned; with [A], A is removed and ""
        // is returned, just as for an empty list.
        if(titles.size()>0){
            titles.remove(titles.size()-1);
            if(titles.size()>0){
                return titles.get(titles.size()-1);
            }
        }
        return "";
    }

    public int pushTitle(String title){
        titles.add(title);
        // Returns the new depth, counting the title just added.
        return titles.size();
    }

    /**
     * On an empty list this simply adds title.
     */
    public void replaceTitle(String title){
        popTitle();
        titles.add(title);
    }

    public String currentTitle(){
        // Throws IndexOutOfBoundsException on an empty list, so check getStepCount first.
        return titles.get(titles.size()-1);
    }

    public int getStepCount() {
        return titles.size();
    }

    public void clearTitles() {
        titles.clear();
    }

}
