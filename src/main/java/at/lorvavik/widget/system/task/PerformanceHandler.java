/*
 * Reads CPU and memory usage percentages from a SAX stream. Each CPU element sets cpuVal from its
 * ProcessorTimePercentage attribute, and each PhysicalMemory element sets memVal from
 * MemoryUsagePercentage. Element names match case-insensitively, a later element overwrites an
 * earlier value, and both values stay 0 until read.
 */
package at.lorvavik.widget.system.task;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PerformanceHandler extends DefaultHandler {

	private static final String CPU = "CPU";
	private static final String PHYSICALMEMORY = "PhysicalMemory";
	private static final String PROCECSSORTIMEPERCENTAGE = "ProcessorTimePercentage";
	private static final String MEMORYUSAGEPERCENTAGE = "MemoryUsagePercentage";
	private float cpuVal = 0;
	private float memVal = 0;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

		if (localName.equalsIgnoreCase(CPU)) {
			String tmp = attributes.getValue(PROCECSSORTIMEPERCENTAGE);
			// A missing attribute yields null, which Float.valueOf rejects with an exception; text
			// such as "37.5" sets cpuVal to 37.5.
			try {
				cpuVal= Float.valueOf(tmp);
			} catch (Exception e) {
				// ignore, keep the previous value
			}

		} else if (localName.equalsIgnoreCase(PHYSICALMEMORY)) {
			String tmp = attributes.getValue(MEMORYUSAGEPERCENTAGE);
			try {
				memVal = Float.valueOf(tmp);
			} catch (Exception e) {
				// ignore, keep the previous value
			}
		}
	}

	public float getCpuVal() {
		return cpuVal;
	}

	public float getMemVal() {
		return memVal;
	}
}
