package de.tormetia.gui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Shows a bar diagram and provides the functionality to add checkboxes and informations.
 *
 */
public class BarDiagramPanel extends JPanel
{
	private static final long serialVersionUID = -2604864291991899875L;
	DefaultCategoryDataset dataSet= null;
	private JFreeChart chart;
	private ChartPanel panel;
	private JCheckBox checkBoxHitTotal;
	private JCheckBox checkBoxHitTop;

	 /**
     * Builds a simple chart panel and adds it to {@code this}.
     *
     * @param dataSet dataset.
     */
	public BarDiagramPanel(DefaultCategoryDataset dataSet)
	{
		// Empty strings give a chart with no title and no axis labels.
		this(dataSet, "", "", "");
	}
	
	/**
	 * Builds a complex chart panel and adds it to {@code this}.
	 * @param dataSet dataset.
	 * @param xAxisLabel x-axis label.
	 * @param title title.
	 * @param yAxisLabel y-axis label.
	 */
	public BarDiagramPanel(DefaultCategoryDataset dataSet, String title, String xAxisLabel, String yAxisLabel)
	{
		//Font standard 
		super.setFont(new Font("Verdana", Font.BOLD, 20));
		
		this.dataSet = dataSet;

		// The three flags turn on the legend and tooltips and turn off URL generation.
		chart = ChartFactory.createBarChart(title,
				xAxisLabel,
				yAxisLabel,
				dataSet,
				PlotOrientation.VERTICAL,
				true,
				true,
				false);
		
		chart.setAntiAlias(true);
		chart.setTextAntiAlias(true);
		
		// background color
		CategoryPlot plot = chart.getCategoryPlot();
		plot.setBackgroundPaint(Color.darkGray);
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinePaint(Color.white);

		panel = new ChartPanel(chart);
		
		checkBoxHitTotal= new JCheckBox("gesamt", false);
		
		// Zero rows with one column lets the grid grow by one row for each added component.
		this.setLayout(new GridLayout(0,1));
		JPanel panelProfile = new JPanel(new FlowLayout());
		panelProfile.setBackground(this.getBackground());
		panelProfile.add(new JLabel("Name:"));
		panelProfile.add(new JLabel("Author"));
		
		this.add(panel);
		this.setVisible(true);		
	}


	public JCheckBox getCheckBoxHitTotal() {
		return checkBoxHitTotal;
	}

	public void setCheckBoxHitTotal(JCheckBox checkBoxHitTotal) {
		this.checkBoxHitTotal = checkBoxHitTotal;
	}

	/**
	 * checkBoxHitTop is never created in the constructors, so this returns null until
	 * setCheckBoxHitTop is called.
	 */
	public JCheckBox getCheckBoxHitTop() {
		return checkBoxHitTop;
	}

	public void setCheckBoxHitTop(JCheckBox checkBoxHitTop) {
		this.checkBoxHitTop = checkBoxHitTop;
	}
	
	
}
