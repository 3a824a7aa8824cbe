/*
 * Process-wide event bus over one serialized PublishSubject: post pushes any object in, and
 * subscribe or toFlowable deliver to each listener only events of the requested type that were
 * posted after it subscribed. The returned Disposables are filed with addSubscription under the
 * owner's class name, and unregister disposes everything filed under that name.
 */
package com.belnelin.boomplay.tv.views.newUI.util.rx;

import io.reactivex.BackpressureStrategy;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

public class RxBus {
    // volatile 多线程共享
    private static volatile RxBus instance;

    /**
     * Serialized so post can be called from several threads without overlapping onNext calls.
     */
    private final Subject<Object> subject;
    private HashMap<String, CompositeDisposable> disposables;

    // 构造器 创建一个 PublishSubject
    public RxBus() {
        subject = PublishSubject.create().toSerialized();
    }

    // 单例模式 双重锁模式
    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void addSubscription(Object o, Disposable disposable) {
        // 如果没有订阅者集合就新建一个
        if(disposables == null){
            disposables = new HashMap<>();
        }
        // 获取 Object 的全类名
        String key = o.getClass().getName();
        if(disposables.get(key) != null){
            disposables.get(key).add(disposable);
        }else{
            CompositeDisposable container = new CompositeDisposable();
            container.add(disposable);
            disposables.put(key,container);
        }
    }

    /**
     *  消息订阅
     * @param type 订阅的事件类型
     * @param onNext 接收到消息后的处理,consumer
     * @param onError 出现异常后的处理
     */
    public <T> Disposable subscribe(Class<T> type,Consumer<T> onNext, Consumer<Throwable> onError){

        // ofType also matches subclasses of the type; onNext and onError run on the Android main
        // thread.
        return toFlowable(type)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(onNext,onError);
    }


    // 将 subject 转为 Flowable (BUFFER 背压)
    public <T> Flowable<T> toFlowable(Class<T> eventType) {
        return subject.toFlowable(BackpressureStrategy.BUFFER).ofType(eventType);
    }


    // 发送事件
    public void post(Object obj) {
        subject.onNext(obj);
    }


    public void unregister(Object o) {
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
        // Removing the disposed container lets a later addSubscription start a fresh one, since a
        // disposed CompositeDisposable disposes anything added to it.
        disposables.remove(key);
    }
}
