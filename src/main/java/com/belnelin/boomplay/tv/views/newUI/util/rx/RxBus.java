package com.belnelin.boomplay.tv.views.newUI.util.rx;

import io.reactivex.BackpressureStrategy;
import io.reactivex.disposables.a_2;
import io.reactivex.disposables.b_2;
import io.reactivex.e;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.c;
import io.reactivex.w.g;

import java.util.HashMap;

/**
 * Process-wide event bus. Subscribers pick the event type they want, and posted objects go out
 * through the one shared subject.
 */
public class RxBus {
    // volatile 多线程共享
    private static volatile RxBus instance;

    private final c<Object> subject;
    /**
     * Keyed by the owner's full class name, so two live instances of the same class share one
     * entry. Unregistering either one removes that entry for both.
     */
    private HashMap<String, a_2> disposables;

    // 构造器 创建一个 PublishSubject
    public RxBus() {
        subject = PublishSubject.f().d();
    }

    // 单例模式 双重锁模式
    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                // Check again inside the lock, because another thread may have created the
                // instance while this one waited. The volatile field keeps a half-built RxBus from
                // being seen.
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    /**
     * The map is created on first use. Later adds under the same class name join the existing
     * container instead of replacing it.
     */
    public void addSubscription(Object o, b_2 disposable) {
        // 如果没有订阅者集合就新建一个
        if(disposables == null){
            disposables = new HashMap<>();
        }
        // 获取 Object 的全类名
        String key = o.getClass().getName();
        if(disposables.get(key) != null){
            disposables.get(key).c(disposable);
        }else{
            a_2 container = new a_2();
            container.c(disposable);
            disposables.put(key,container);
        }
    }

    /**
     *  消息订阅
     * @param type 订阅的事件类型
     * @param onNext 接收到消息后的处理,consumer
     * @param onError 出现异常后的处理
     */
    public <T> b_2 subscribe(Class<T> type,g<T> onNext, g<Throwable> onError){

        return toFlowable(type)
                .q(io.reactivex.a0.a_2.b())
                .f(io.reactivex.android.b.a_2.a())
                .m(onNext,onError);
    }


    // 将 subject 转为 Flowable (BUFFER 背压)
    public <T> e<T> toFlowable(Class<T> eventType) {
        // BUFFER keeps every undelivered event, so a slow subscriber makes the queue grow instead
        // of losing events.
        return subject.toFlowable(BackpressureStrategy.BUFFER).h(eventType);
    }


    // 发送事件
    public void post(Object obj) {
        subject.onNext(obj);
    }


    public void unregister(Object o) {
        // Does nothing when nothing was ever added or the class name has no entry.
        if(disposables == null){
            return;
        }
        String key = o.getClass().getName();
        if(!disposables.containsKey(key)){
            return;
        }
        if(disposables.get(key) != null){
            disposables.get(key).dispose();
        }
        disposables.remove(key);
    }
}
