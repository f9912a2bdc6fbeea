/*
 * Holds a ViewModel whose only state is a LiveData string, set to a fixed message when it is built
 * and handed out read-only through getText.
 */
package com.dalbetix.lavinly.activities.ui.share;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ShareViewModel extends ViewModel {
    private MutableLiveData<String> mText;

    public ShareViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is share fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
