// Stand-in for the platform's kdtx CommonParam: the parameters of a transaction call by name.
package kd.bos.kdtx.common;

import java.util.HashMap;

public class CommonParam extends HashMap<String, Object> {
}
