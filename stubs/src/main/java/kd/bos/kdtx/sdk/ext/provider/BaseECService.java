// Stand-in for the platform's base of kdtx transaction services.
package kd.bos.kdtx.sdk.ext.provider;

public abstract class BaseECService {
}
