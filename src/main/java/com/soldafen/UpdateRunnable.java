package com.soldafen;

final class UpdateRunnable implements Runnable {
    final TaskUpdater updater;

    UpdateRunnable(TaskUpdater taskupdater) {
        updater = taskupdater;
    }

    @Override
    public final void run() {
        updater.listener.onUpdate(updater.id, updater.type);
    }
}
