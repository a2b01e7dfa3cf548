/*
 * Process-wide event bus built on one RxJava subject: post pushes any object into the shared
 * subject, and toObservable gives subscribers a view of it filtered by class. Delivery moves to
 * the Android main thread. Because it is a publish subject, each subscriber gets only the events
 * posted after it subscribes.
 */
package com.gallevia.framework.bus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class EventBus {

    /**
     * The serialized wrapper lets onNext be called from several threads while events are still
     * emitted one at a time.
     */
    private final Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());

    private static volatile EventBus instance;

    /////////////////////////////////////////////////////////////////
    //                            EventBus                         //
    /////////////////////////////////////////////////////////////////

    /**
     * 获取EventBus单例，线程安全
     *
     * @return
     */
    public static EventBus getInstance() {
        // Double-checked locking: marking instance volatile keeps another thread from seeing a
        // half-built bus.
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    /////////////////////////////////////////////////////////////////
    //                       发送事件API                            //
    /////////////////////////////////////////////////////////////////

    /**
     * 发送事件
     *
     * @param event 事件
     */
    public void post(Object event) {
        subject.onNext(event);
    }

    /**
     * 接收事件消息
     *
     * @param eventType 事件类型
     * @param <T>       泛型
     * @return
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType passes instances of eventType and its subclasses, so subscribing to BusEvent
        // receives every subclass event.
        return subject.ofType(eventType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

}
