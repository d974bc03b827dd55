/* Stand-in for the aggregator's native library libgangaOnlineUnityHelper: ShenXian loads it, nothing calls it. */
