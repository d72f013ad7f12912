/*
 * Callback pair for the confirm and cancel outcomes of a dialog.
 */
package com.syderel.educate.factory;

public interface ITipDialogListener {
    void okDialog();

    void cancelDialog();
}
