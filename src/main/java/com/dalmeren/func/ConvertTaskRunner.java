/*
 * Wraps ConvertTask.queryResult in a Runnable, so a status query can be handed to a thread or
 * handler and run later.
 */
package com.dalmeren.func;

class ConvertTaskRunner implements Runnable {
    final ConvertActivity.ConvertTask task;

    ConvertTaskRunner(ConvertActivity.ConvertTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.queryResult();
    }
}
