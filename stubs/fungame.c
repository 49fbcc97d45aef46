/* Stand-in for the game engine's native library "fungame": empty, so that System.loadLibrary finds it. */
