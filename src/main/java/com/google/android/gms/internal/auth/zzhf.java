/*
 * Reads and writes double, float and boolean values at an offset within an object, through a
 * subclass of zzhh built on a sun.misc.Unsafe instance. Doubles and floats travel as their raw
 * long and int bit patterns through inherited accessors, and booleans go to one of two zzhi
 * helpers chosen by the zzhi.zza flag.
 */
package com.google.android.gms.internal.auth;

import sun.misc.Unsafe;

final class zzhf extends zzhh {
    zzhf(Unsafe unsafe) {
        super(unsafe);
    }

    @Override
    public final double zza(Object object, long j) {
        // The 64 bits are reinterpreted unchanged, so a -0.0 written through zzd reads back with
        // its sign.
        return Double.longBitsToDouble(zzj(object, j));
    }

    @Override
    public final float zzb(Object object, long j) {
        return Float.intBitsToFloat(zzi(object, j));
    }

    @Override
    public final void zzc(Object object, long j, boolean z) {
        if (zzhi.zza) {
            zzhi.zzw(object, j, z);
        } else {
            zzhi.zzx(object, j, z);
        }
    }

    @Override
    public final void zzd(Object object, long j, double d) {
        zzn(object, j, Double.doubleToLongBits(d));
    }

    @Override
    public final void zze(Object object, long j, float f) {
        zzm(object, j, Float.floatToIntBits(f));
    }

    @Override
    public final boolean zzf(Object object, long j) {
        if (zzhi.zza) {
            return zzhi.zzq(object, j);
        }
        return zzhi.zzr(object, j);
    }
}
