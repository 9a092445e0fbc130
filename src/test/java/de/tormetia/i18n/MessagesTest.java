package de.tormetia.i18n;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import de.tormetia.config.KModelerConfig;

/**
 * Texts are looked up in the file of a locale; a missing text shows as its key.
 */
class MessagesTest {

    @Test
    void textsComeFromTheLocaleFileAndAMissingKeyShowsItself() {
        assertTrue(Messages.LOCALES.containsAll(java.util.List.of("de_DE", "en_US")), Messages.LOCALES.toString());
        assertEquals("Ja", Messages.de_DE("submit.yes"));
        assertEquals("Yes", Messages.get("en_US", "submit.yes"));
        String locale = KModelerConfig.LOCALE.getValue();
        assertEquals(Messages.get(locale, "submit.yes"), Messages.get("submit.yes"));
        assertEquals(6, Messages.getStringArray("wizard.model.location.values").length);
        assertEquals("no.such.key", Messages.get("no.such.key"));
        assertEquals("submit.yes", Messages.get("xx_XX", "submit.yes"));
        // every text exists in both languages
        assertEquals(Messages.MESSAGES.getPropertiesMap().get("en_US").keySet(),
                Messages.MESSAGES.getPropertiesMap().get("de_DE").keySet());
    }
}
