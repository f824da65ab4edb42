/*
 * Word-for-word translation for the translation stand-in (FanyiStandIn), from the small glossary
 * file beside this class: at each place of the text the longest glossary entry of the source
 * language is replaced by the target language's entry; everything else is passed through.
 * Languages are the app's codes (cn, en, ja, ko, ru; a dialect such as cn_yy counts as cn), or
 * the locale tags that the app sends for them (LanguageCodes.localeTags: cmn-Hans-CN, en-US, ...).
 */
package com.iflytek.standin.fanyi;

import com.iflytek.translatorapp.translation.LanguageCodes;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Glossary {
    private static final File FILE = new File("stubs/servers/java/com/iflytek/standin/fanyi/glossary.tsv");

    private final List<String> languages;
    private final List<String[]> entries = new ArrayList<>();

    Glossary() throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(FILE.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                lines.add(line);
            }
        }
        languages = Arrays.asList(lines.get(0).split("\t"));
        for (String line : lines.subList(1, lines.size())) {
            entries.add(line.split("\t"));
        }
    }

    /** The glossary column of an app language code, or -1. */
    private int column(String language) {
        if (language == null) {
            return -1;
        }
        language = code(language);
        int dialect = language.indexOf('_');
        return languages.indexOf(dialect < 0 ? language : language.substring(0, dialect));
    }

    /** The entry for an English glossary word in the given language (English if unknown). */
    String word(String english, String language) {
        int column = Math.max(column(language), 0);
        for (String[] entry : entries) {
            if (entry[0].equals(english)) {
                return entry[column];
            }
        }
        return english;
    }

    /** The app's code of a locale tag that the app sends (cmn-Hans-CN: cn), else the language as given. */
    private static String code(String language) {
        for (Map.Entry<String, String> tag : LanguageCodes.localeTags.entrySet()) {
            if (tag.getValue().equals(language)) {
                return tag.getKey();
            }
        }
        return language;
    }

    String translate(String text, String from, String to) {
        from = code(from);
        to = code(to);
        int src = column(from);
        int dst = column(to);
        if (text == null || src < 0 || dst < 0 || src == dst) {
            return text;
        }
        boolean spacedSource = spaced(from);
        boolean spacedTarget = spaced(to);
        String lower = text.toLowerCase(Locale.ROOT);
        StringBuilder out = new StringBuilder();
        StringBuilder space = new StringBuilder();
        boolean lastTranslated = false;
        int i = 0;
        while (i < text.length()) {
            String[] match = null;
            for (String[] entry : entries) {
                String word = entry[src];
                if (lower.startsWith(word, i) && (match == null || word.length() > match[src].length())
                        && (!spacedSource || (boundary(lower, i - 1) && boundary(lower, i + word.length())))) {
                    match = entry;
                }
            }
            if (match == null && Character.isWhitespace(text.charAt(i))) {
                // kept unless it only separates two translated words in a language without spaces
                space.append(text.charAt(i++));
                continue;
            }
            if (match == null) {
                char c = text.charAt(i);
                out.append(space);
                if (lastTranslated && spacedTarget && space.length() == 0 && Character.isLetterOrDigit(c)) {
                    out.append(' ');
                }
                out.append(c);
                lastTranslated = false;
                i++;
            } else {
                if (!lastTranslated || spacedTarget) {
                    out.append(space);
                }
                if (spacedTarget && out.length() > 0 && Character.isLetterOrDigit(out.charAt(out.length() - 1))) {
                    out.append(' ');
                }
                out.append(match[dst]);
                lastTranslated = true;
                i += match[src].length();
            }
            space.setLength(0);
        }
        return out.append(space).toString();
    }

    private static boolean spaced(String language) {
        return !language.startsWith("cn") && !language.startsWith("ja");
    }

    private static boolean boundary(String text, int index) {
        return index < 0 || index >= text.length() || !Character.isLetterOrDigit(text.charAt(index));
    }
}
