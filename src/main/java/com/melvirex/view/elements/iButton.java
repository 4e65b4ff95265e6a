/*
 * Pairs either an image button or a text label with lists of command ids and recipient ids. Each
 * constructor sets only one of the two views, so the other getter returns null. The lists are
 * stored by reference, so a caller's later changes show through the getters.
 */
package com.melvirex.view.elements;

import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

public class iButton {
    private ImageButton button;
    private ArrayList<String> commandids;
    private ArrayList<Integer> recepientids;
    private TextView label;


    public iButton(ImageButton button, ArrayList<String> commandids, ArrayList<Integer> recepientids) {
        this.button = button;
        this.commandids = commandids;
        this.recepientids = recepientids;
    }

    public iButton(TextView label, ArrayList<String> commandids, ArrayList<Integer> recepientids) {
        this.label = label;
        this.commandids = commandids;
        this.recepientids = recepientids;
    }

    public ImageButton getButton() {
        return button;
    }


    public TextView getLabel() {
        return label;
    }

    public ArrayList<String> getCommandIds() {
        return commandids;
    }

    public ArrayList<Integer> getRecepientIds() {
        return recepientids;
    }
}
