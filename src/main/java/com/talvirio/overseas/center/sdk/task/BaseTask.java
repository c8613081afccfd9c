package com.talvirio.overseas.center.sdk.task;

/**
 * 任务接口
 */
public interface BaseTask {

    /**
     * 开始执行任务
     */
    void start();
}
