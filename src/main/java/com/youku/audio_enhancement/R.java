package com.youku.audio_enhancement;

public final class R {
}
