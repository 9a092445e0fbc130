package de.tormetia.gui.metamodel;

import de.tormetia.i18n.Messages;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * Wizard for creating new metamodels.
 */
public class CreateMetaModelWizard extends MetaModelWizard {

    /**
     * The placeholder is the only entry, and the box is disabled, so the selection cannot change.
     */
    private static final String DEFAULT_META_MODEL_CHOICE_TEXT = "("
        + Messages.get("wizard.metamodel.createNewMetaModel") + ")";

    /**
     * Creates the {@link JComboBox} containing the available meta models.
     * In this case, since it is used for {@link CreateMetaModelWizard}, it
     * is initialized with a dummy meta model entry of
     * <code>DEFAULT_META_MODEL_CHOICE_TEXT</code> and is disabled.
     * 
     * @return the {@link JComboBox} containing the available meta models
     */
    protected JComboBox<String> createMetaModelChoiceBox() {
        final JComboBox<String> choiceBox = new JComboBox<String>();
        choiceBox.addItem(DEFAULT_META_MODEL_CHOICE_TEXT);
        choiceBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                setMetaModel((String) choiceBox.getSelectedItem());
            }
        });
        choiceBox.setEnabled(false);
        return choiceBox;
    }

    /**
     * this.metaModel is cleared below rather than set to the argument, so the equality guard does
     * not stop a repeated call with the same name.
     */
    @Override
    public void setMetaModel(String metaModel) {
        // If metamodel stays the same do nothing
        if (metaModel.equals(this.metaModel))
            return;

        // Reset wizard for new metamodel
        cleanup();
        this.metaModel = "";
        // A new view is created after cleanup, so the new metamodel starts with a fresh view.
        createView();

        // Add default text
        metaModelNameTextField.setEnabled(true);
        metaModelNameTextField.setText("");
        authorTextField.setText("");

        // Reload metaImages
        loadMetaModelNodes(metaNodesPane, metaItemCols);
        loadMetaModelEdges(metaEdgesPane, metaItemCols);
    }

    protected String getTitle() {
        return Messages.get("wizard.metamodel.create");
    }

    protected String getDescription() {
        return Messages.get("wizard.metamodel.create.text");
    }
}
