// Stand-in for the platform's WorkflowServiceHelper: no workflow engine here, only a set of the
// bill ids that are in an approval process.
package kd.bos.servicehelper.workflow;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WorkflowServiceHelper {
    private static final Set<String> IN_PROCESS = ConcurrentHashMap.newKeySet();

    public static void setInProcess(String billId) {
        IN_PROCESS.add(billId);
    }

    public static boolean inProcess(String billId) {
        return IN_PROCESS.contains(billId);
    }
}
