/*
 * Callback that receives one LayeringNode per call to accept.
 */
package com.miretra.foundation.layering;

import com.miretra.foundation.layering.runtime.LayeringNode;

public interface Callback
{
	void accept( LayeringNode item );
}
