/*
 * Builds a staffing search screen. The user picks a JSON requirements file and a folder of XML
 * model files, and Start runs one compiled XQuery over each XML file. It looks for "knowledge"
 * elements whose name mentions a requirement or one of its synonyms, and it reports the parent
 * element of each hit as a match column in a SkillSearchTableModel. The two text fields and their
 * chooser buttons keep selectedFile and selectedModelFolder in step with the field text. onChange
 * lets another component hand in a requirements file.
 */
package de.tormetia.gui.staffing;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.tormetia.config.ImageIcons;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.Axis;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.XQueryCompiler;
import net.sf.saxon.s9api.XQueryEvaluator;
import net.sf.saxon.s9api.XQueryExecutable;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmSequenceIterator;

import org.apache.commons.lang3.StringEscapeUtils;

public class CompetenceAnalysisDialogSearchPanel extends JPanel implements FileChangeListener {
	private static final long serialVersionUID = -7997337471947811488L;
	/**
	 * Outside the mac deployment the script is looked up under the process's working directory, so
	 * launching from another directory makes compilation fail. On mac a fixed absolute path is
	 * used.
	 */
	private static final String XQUERY_SCRIPT_PATH = (!Main.macDeployment)?System.getProperty("user.dir") + File.separator + "xquery" + File.separator + "extractKnowledge.xqy" : "/Applications/Modelangelo.app/Contents/app/xquery" + File.separator + "extractKnowledge.xqy";
	private final File scriptFile = new File(XQUERY_SCRIPT_PATH);
	private final Processor processor = new Processor(false);
	private final XQueryCompiler xQueryCompiler = processor.newXQueryCompiler();
	/**
	 * Null when the script failed to compile; Start checks this before every run.
	 */
	private final XQueryEvaluator xQueryEvaluator;
	private final SkillSearchTableModel skillSearchTableModel = new SkillSearchTableModel();
	private final JTable skillSearchTable = new JTable(skillSearchTableModel);
	private final JTextField textfieldRequirements = new JTextField();
	/**
	 * Both paths are rebuilt on every edit by the document listeners below, so they hold whatever
	 * text is in the fields, even a partly typed path.
	 */
	private File selectedFile = null;
	private File selectedModelFolder = null;
	private final ObjectMapper mapper = new ObjectMapper();

	SkillMatchingObjectDialog skillMatchingObjectDialog = new SkillMatchingObjectDialog();

	public CompetenceAnalysisDialogSearchPanel(CompetenceAnalysisDialog parent, JFileChooser fileChooser) {
		XQueryExecutable xQueryExecutable = null;
		try {
			// Compilation happens once per panel; a failure only prints a trace and leaves the
			// evaluator null, so construction still finishes.
			xQueryExecutable = xQueryCompiler.compile(scriptFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		xQueryEvaluator = (xQueryExecutable == null) ? null : xQueryExecutable.load();
		skillSearchTable.setRowHeight(20);
		skillSearchTable.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Converting to the model index keeps the right object after the user drags
				// columns around; the skill column, model index 0, yields null from
				// getColumnObject.
				int col = skillSearchTable.convertColumnIndexToModel(skillSearchTable.columnAtPoint(e.getPoint()));
				skillMatchingObjectDialog.show(skillSearchTableModel.getColumnObject(col));
			}
		});
		
		JFileChooser folderChooser = new JFileChooser();
		folderChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		TableColumn column = null;

		column = skillSearchTable.getColumnModel().getColumn(0);
		column.setMinWidth(200);
		column.setMaxWidth(200);
		column.setPreferredWidth(200);

		setLayout(new GridBagLayout());
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createEmptyBorder(20, 20, 4, 20));
		GridBagConstraints c = new GridBagConstraints();
		c.ipadx = 10;
		c.ipady = 0;

		JLabel heading = new JLabel(Messages.get("menuBar.tools.staffing.search.text"));
		heading.setIcon(ImageIcons.GLYPH_32_STAFFING);
		heading.setIconTextGap(10);
		Font font = heading.getFont();
		heading.setFont(new Font(font.getName(), font.getStyle(), 24));
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 3;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		add(heading, c);

		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 0, 0, 0);
		add(new JSeparator(SwingConstants.HORIZONTAL), c);

		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(20, 0, 0, 0);
		add(new JLabel("Requirements Template"), c);

		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(20, 0, 0, 0);

		textfieldRequirements.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				selectedFile = new File(textfieldRequirements.getText());
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				selectedFile = new File(textfieldRequirements.getText());
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				selectedFile = new File(textfieldRequirements.getText());
			}
		});
		add(textfieldRequirements, c);

		c.gridx = 2;
		c.gridy = 2;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(20, 0, 0, 0);
		JButton buttonRequirements = new JButton("Select");
		buttonRequirements.addActionListener(al -> {
			int returnVal = fileChooser.showOpenDialog(parent);
			if (returnVal == JFileChooser.APPROVE_OPTION) {

				selectedFile = fileChooser.getSelectedFile();

				try {
					// setText also fires the document listener, which replaces selectedFile with a
					// File built from the canonical path text.
					textfieldRequirements.setText(selectedFile.getCanonicalPath());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
		add(buttonRequirements, c);

		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(4, 0, 0, 0);
		add(new JLabel("Model Folder"), c);

		c.gridx = 1;
		c.gridy = 3;
		c.gridwidth = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(4, 0, 0, 0);
		JTextField textfieldSearch = new JTextField();
		textfieldSearch.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				selectedModelFolder = new File(textfieldSearch.getText());
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				selectedModelFolder = new File(textfieldSearch.getText());
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				selectedModelFolder = new File(textfieldSearch.getText());
			}
		});
		add(textfieldSearch, c);

		c.gridx = 2;
		c.gridy = 3;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(4, 0, 0, 0);
		JButton buttonSearch = new JButton("Change");
		buttonSearch.addActionListener(al -> {
			int returnVal = folderChooser.showOpenDialog(parent);
			if (returnVal == JFileChooser.APPROVE_OPTION) {

				selectedModelFolder = folderChooser.getSelectedFile();

				try {
					textfieldSearch.setText(selectedModelFolder.getCanonicalPath());
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		});
		add(buttonSearch, c);

		c.gridx = 0;
		c.gridy = 4;
		c.gridwidth = 3;
		c.weightx = 0;
		// Only this row takes extra vertical space, so resizing the dialog grows the result table.
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(20, 0, 0, 0);
		JScrollPane jScrollPane = new JScrollPane(skillSearchTable);
		add(jScrollPane, c);

		c.gridx = 2;
		c.gridy = 5;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(20, 0, 0, 0);
		JButton buttonStart = new JButton("Start");
		buttonStart.addActionListener(al -> {
			if (xQueryEvaluator == null) {
				JOptionPane.showMessageDialog(parent, "XQuery script could not be compiled: " + XQUERY_SCRIPT_PATH);
				return;
			}
			try {
				// Clearing first is needed: addRequirements reports its rows starting at index 0,
				// and leftover match columns would mix in results from earlier runs.
				skillSearchTableModel.clear();
				// If this read fails, or the folder cannot be listed, the whole run ends in the
				// outer catch and leaves the table cleared or partly filled.
				SkillRequirementEntry[] requirements = mapper.readValue(selectedFile, SkillRequirementEntry[].class);
				skillSearchTableModel.addRequirements(requirements);
				// The filter is case-sensitive, so "model.XML" is not searched.
				File[] files = selectedModelFolder.listFiles(file -> file.getAbsolutePath().endsWith(".xml"));

				for (File file : files) {
					StreamSource streamSource = new StreamSource(file);

					try {
						// The one evaluator is reused for every file; setting the source before
						// evaluate makes this file the query's context.
						xQueryEvaluator.setSource(streamSource);

						// The query must yield a single node; any other result throws here and
						// this file is skipped.
						XdmNode xdmNode = (XdmNode) xQueryEvaluator.evaluate();

						QName qnameKnowledge = new QName("knowledge");
						QName qnameId = new QName("id");
						QName qnameName = new QName("name");

						XdmSequenceIterator iterator = xdmNode.axisIterator(Axis.DESCENDANT, qnameKnowledge);
						while (iterator.hasNext()) {
							XdmNode nodeKnowledge = (XdmNode) iterator.next();
							XdmNode nodeParent = nodeKnowledge.getParent();
							// Collected per knowledge element. Each requirement whose name appears
							// adds one entry; otherwise each matching synonym adds one, so a
							// requirement matched by two synonyms is added twice.
							ArrayList<SkillRequirementEntry> requirementEntries = new ArrayList<>();
							for (SkillRequirementEntry requirement : requirements) {
								String requirementsName = nodeKnowledge.getAttributeValue(qnameName);
								requirementsName = StringEscapeUtils.unescapeXml(requirementsName);
								// drop "- " list markers and a leading whitespace character
								requirementsName = requirementsName.replaceAll("(-\\s|^\\s)", "");
								// This is a plain case-sensitive substring test: requirement
								// "Java" matches "Java EE" but not "java", and an empty
								// requirement name matches every element.
								if (requirementsName.indexOf(requirement.name) >= 0) {
									requirementEntries.add(new SkillRequirementEntry(requirement.name, 1,
											requirement.synonyms.toArray(new String[requirement.synonyms.size()]),
											true));
								} else {
									for (String synonym : requirement.synonyms) {
										// Null and empty synonyms are skipped because indexOf("")
										// is 0 and would match every name.
										if (synonym != null && !synonym.isEmpty()
												&& requirementsName.indexOf(synonym) >= 0) {
											requirementEntries.add(new SkillRequirementEntry(requirement.name, 1,
													requirement.synonyms
															.toArray(new String[requirement.synonyms.size()]),
													true));
										}
									}
								}

							}

							if (!requirementEntries.isEmpty()) {
								String name = nodeParent.getAttributeValue(qnameName);
								name = StringEscapeUtils.unescapeXml(name);
								// This is the same cleanup as for the knowledge name: "C - Java"
								// becomes "C Java" and " Java" becomes "Java".
								name = name.replaceAll("(-\\s|^\\s)", "");
								System.out.println(
										nodeParent.getNodeName() + " # " + name + " # " + requirementEntries.get(0).name);
								// The parent element supplies the match. Its id attribute must
								// parse as an int, and its upper-cased element name must be a
								// SkillMatchingObject.Type constant; otherwise the exception skips
								// the rest of this file.
								SkillMatchingObject smo = new SkillMatchingObject(
										Integer.parseInt(nodeParent.getAttributeValue(qnameId)),
										SkillMatchingObject.Type.valueOf(nodeParent.getNodeName().toString().toUpperCase()), name,
										file.getCanonicalPath());
								// Hits for an object already in the table are appended to its
								// column instead of adding a new one.
								skillSearchTableModel.addMatch(smo, requirementEntries);
							}

						}

					} catch (Exception e1) {
						// This is a per-file catch: a file that fails is skipped and the loop goes
						// on with the next one.
						e1.printStackTrace();
					}
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}

		});

		add(buttonStart, c);
	}

	@Override
	public void onChange(File file) {
		try {
			this.selectedFile = file;
			// As with the chooser, setText fires the document listener, which rebuilds
			// selectedFile from the canonical path text.
			this.textfieldRequirements.setText(file.getCanonicalPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
