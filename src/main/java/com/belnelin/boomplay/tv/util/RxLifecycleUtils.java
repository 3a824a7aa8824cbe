package com.belnelin.boomplay.tv.util;

import com.trello.rxlifecycle3.android.FragmentEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle3.components.support.RxFragment;

import io.reactivex.ObservableTransformer;

public class RxLifecycleUtils {

    public static ObservableTransformer bindUntilPause(Object lifecycleProvider){
        // Any argument that is not an RxFragment is cast to RxAppCompatActivity. Other types throw
        // ClassCastException.
        if( lifecycleProvider instanceof RxFragment ){
            return ((RxFragment)lifecycleProvider).bindUntilEvent( FragmentEvent.PAUSE );
        }else {
            return ((RxAppCompatActivity)lifecycleProvider).bindToLifecycle();
        }
    }
}
