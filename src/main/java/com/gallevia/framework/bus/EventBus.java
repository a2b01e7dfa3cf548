package com.gallevia.framework.bus;

import rx.g.c;
import rx.schedulers.Schedulers;

public class EventBus {

    private final c<Object, Object> subject = new rx.g.b_2<>(rx.g.a_2.b());

    /**
     * volatile so the double-checked lock below never publishes a partly constructed instance.
     */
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
        // Unlocked check keeps later calls cheap; the second check inside the lock stops two
        // threads from each creating an instance.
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
        // Every event goes to the one shared subject whatever its type.
        subject.a(event);
    }

    /**
     * 接收事件消息
     *
     * @param eventType 事件类型
     * @param <T>       泛型
     * @return
     */
    public <T> rx.b_2<T> toObservable(Class<T> eventType) {
        return subject.b(eventType)
                .b(Schedulers.io())
                .a(rx.a.b.a_2.a());

    }

}
