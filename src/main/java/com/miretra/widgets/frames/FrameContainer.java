package com.miretra.widgets.frames;

/**
 * Holds frames: each frame made with a container adds itself to it.
 */
public interface FrameContainer {

	void addFrame(FrameBase frame);
}
