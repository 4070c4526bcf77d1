// Stand-in for the host framework's javax.baja.webChart.BIChartFactory: only the members this project calls.
package javax.baja.webChart;

import javax.baja.web.js.BIJavaScript;

/** A JavaScript factory of web charts. */
public interface BIChartFactory extends BIJavaScript
{
}
