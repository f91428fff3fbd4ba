/*
 * Stand-in for the game's native Cocos2d-x library (libcocos2dcpp.so). It holds no code: it only
 * lets BaseGameActivity's System.loadLibrary("cocos2dcpp") succeed when the app runs on this host.
 */
