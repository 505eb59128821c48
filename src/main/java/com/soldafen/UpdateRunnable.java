/*
 * When run, passes updater's id and type to updater.listener.onUpdate, so whatever executes the
 * runnable decides when that call happens.
 */
package com.soldafen;

final class UpdateRunnable implements Runnable {
    final TaskUpdater updater;

    UpdateRunnable(TaskUpdater updater) {
        this.updater = updater;
    }

    @Override
    public final void run() {
        updater.listener.onUpdate(updater.id, updater.type);
    }
}
