/*
 * Runnable that calls refreshDateTime on the sign activity reached through its owning task.
 */
package com.just.epractice.act;

class SignRefreshRunnable implements Runnable {
    final SignRefreshTask task;

    SignRefreshRunnable(SignRefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.refreshDateTime();
    }
}
