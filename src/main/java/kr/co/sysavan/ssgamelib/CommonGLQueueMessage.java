/*
 * Implementations decide where and when each Runnable passed to run executes.
 */
package kr.co.sysavan.ssgamelib;

/**
 * Where the bridges send their callbacks to the game.
 */
public interface CommonGLQueueMessage {
    void run(Runnable runnable);
}
