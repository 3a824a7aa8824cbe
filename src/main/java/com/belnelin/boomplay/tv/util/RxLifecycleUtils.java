package com.belnelin.boomplay.tv.util;

import com.trello.rxlifecycle3.android.FragmentEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle3.components.support.a_2;

import io.reactivex.q;

public class RxLifecycleUtils {

    public static q bindUntilPause(Object lifecycleProvider){
        // Any argument that is not an a_2 is cast to RxAppCompatActivity. Other types throw
        // ClassCastException.
        if( lifecycleProvider instanceof a_2 ){
            return ((a_2)lifecycleProvider).e( FragmentEvent.PAUSE );
        }else {
            return ((RxAppCompatActivity)lifecycleProvider).I();
        }
    }
}
