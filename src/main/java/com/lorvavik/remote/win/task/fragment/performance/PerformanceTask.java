/*
 * Polls the remote performance stream in a loop until the task is cancelled, and pulls CPU and
 * memory percentages out of its XML. The values are broadcast so that listening views can draw
 * them. Each cycle parses into one shared handler, whose fields keep the last good values between
 * cycles. It then publishes the raw pair once, followed by 25 eased frames that move from the
 * previous pair to the new one, 40 ms apart. onProgressUpdate turns each Update into a broadcast
 * Intent that carries fractions and a flag telling raw samples from animation frames.
 */
package com.lorvavik.remote.win.task.fragment.performance;

import android.content.Context;
import android.content.Intent;
import android.util.Xml;

import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.util.asynctask.MyAsyncTask;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PerformanceTask extends MyAsyncTask<Void, PerformanceTask.Update, Void> {

    public static final String ACTION = "com.lorvavik.remote.win.performcance.UPDATE";

    public static final String PERCENTAGE = "percentage";
    public static final String CPU = "cpu";
    public static final String MEM = "mem";

    private Context context;
    private PerformanceHandler handler;

    /**
     * Number of animation frames per poll; with the 40 ms sleep, a cycle spends about one second
     * animating before it polls again.
     */
    private static final int STEPS = 25;

    /**
     * One published sample on the 0–100 scale; percentage is false for the raw polled value and
     * true for animation frames.
     */
    public class Update {
        public float cpu;
        public float mem;
        public boolean percentage;

        public Update(float cpu, float mem, boolean percentage) {
            this.cpu = cpu;
            this.mem = mem;
            this.percentage = percentage;
        }
    }

    public PerformanceTask(Context ctx) {
        this.context = ctx;
        handler = new PerformanceHandler();
    }

    @Override
    protected Void doInBackground(Void... params) {

        InputStream is = null;

        while (true) {
            if (isCancelled()) {
                return null;
            }

            // Kept so the animation starts from the values shown before this poll; if the request
            // or parse fails, the handler keeps these values and both differences are zero.
            float oldCpuVal = handler.getCpuVal();
            float oldMemVal = handler.getMemVal();

            try {
                is = ServerUtil.getConnection(context).getStream("tasks/performance");
                Xml.parse(is, Xml.Encoding.UTF_8, handler);
                publishProgress(new Update(handler.getCpuVal(), handler.getMemVal(), false));
            } catch (Exception e) {
                // An error occurred
            } finally {
                try {
                    is.close();
                } catch (Exception e) {
                    // An error occurred
                }
            }

            // Frame i shows new + difference * 0.8^(i+1), and the last frame shows the new value
            // exactly. For CPU going from 50 to 30 the difference is 20, so the frames read 46,
            // 42.8, 40.24, … and end at 30.
            float differenceCpu = oldCpuVal - handler.getCpuVal();
            float differenceMem = oldMemVal - handler.getMemVal();

            float speed = 0.8f;
            float multiplier = 1.0f;

            for (int i = 0 ; i < STEPS ; i++) {

                if (i+1 == STEPS) {
                    publishProgress(new Update(handler.getCpuVal(), handler.getMemVal(), true));
                } else {
                    multiplier *= speed;

                    publishProgress(new Update(
                            differenceCpu * multiplier + handler.getCpuVal(),
                            differenceMem * multiplier + handler.getMemVal(),
                            true)
                    );
                }

                try {
                    Thread.sleep(40);
                } catch (Exception e) {}
            }
        }
    }

    @Override
    protected void onProgressUpdate(Update... values) {
        Update update = values[0];

        final Intent intent = new Intent(ACTION);
        // Divided by 100 so receivers get fractions: 42.5 becomes 0.425, which is the form the
        // views use for heights.
        intent.putExtra(CPU, update.cpu / 100.0f);
        intent.putExtra(MEM, update.mem / 100.0f);
        intent.putExtra(PERCENTAGE, update.percentage);
        context.sendBroadcast(intent);
    }

    /**
     * SAX handler that sets cpuVal and memVal from attributes of the CPU and PhysicalMemory
     * elements, matched case-insensitively by local name; one instance is reused for every poll.
     */
    public class PerformanceHandler extends DefaultHandler {

        private static final String CPU = "CPU";
        private static final String PROCECSSORTIMEPERCENTAGE  = "ProcessorTimePercentage";

        private static final String PHYSICALMEMORY = "PhysicalMemory";
        private static final String MEMORYUSAGEPERCENTAGE = "MemoryUsagePercentage";

        private float cpuVal = 0.0f;
        private float memVal = 0.0f;

        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {

            if (localName.equalsIgnoreCase(CPU)) {
                String tmp = attributes.getValue(PROCECSSORTIMEPERCENTAGE);
                try {
                    // A missing or non-numeric attribute throws here and is swallowed, so the
                    // previous value stays.
                    cpuVal = Float.valueOf(tmp);
                } catch (Exception e) {}
            } else if (localName.equalsIgnoreCase(PHYSICALMEMORY)) {
                String tmp = attributes.getValue(MEMORYUSAGEPERCENTAGE);
                try {
                    memVal = Float.valueOf(tmp);
                } catch (Exception e) {}
            }
        }

        public float getCpuVal() {
            return cpuVal;
        }

        public float getMemVal() {
            return memVal;
        }
    }

}
