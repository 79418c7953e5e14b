/* Stand-in for the Play services interface that jq, jt and jy implement. */
package com.google.android.gms.b;

interface jn {
	void a(byte[] in, byte[] out);
}
