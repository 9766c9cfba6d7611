// Stand-in for the recorder engine's worker thread base (native transcoder).
package transcode;

public class WorkerThread2 extends Thread {
    public WorkerThread2(String name) {
        super(name);
    }
}
