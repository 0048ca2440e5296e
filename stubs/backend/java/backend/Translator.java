/* Part of the stand-in for the app's backend server (not the real service): word-by-word translation
 * between zh, en and jp from the small word list in data/words.json; unknown words are named. Also
 * the language packs the engine downloads: zh, en and jp from that list, the app's other languages
 * from the few words each in data/packs.json. */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Translator {
    static final List<String> LANGS = List.of("zh", "en", "jp");
    private final List<Map<String, String[]>> dicts = new ArrayList<>();
    private final int[] longest = new int[3];
    private final JSONObject packs;

    /** words: an array of [zh, en, jp] rows; packs: ISO code to its words from Chinese. */
    Translator(JSONArray words, JSONObject packs) {
        this.packs = packs;
        for (int l = 0; l < 3; l++) dicts.add(new HashMap<>());
        for (int i = 0; i < words.size(); i++) {
            String[] row = words.getJSONArray(i).toArray(new String[0]);
            for (int l = 0; l < 3; l++) {
                dicts.get(l).put(l == 1 ? row[l].toLowerCase() : row[l], row);
                longest[l] = Math.max(longest[l], row[l].length());
            }
        }
    }

    /** The language pack of an ISO code (ja for jp): the word list from Chinese into it; null for unknown codes. */
    String pack(String code) {
        int t = LANGS.indexOf(code.equals("ja") ? "jp" : code);
        if (t < 0) return packs.containsKey(code) ? JSON.toJSONString(Map.of("language", code, "words", packs.get(code))) : null;
        Map<String, String> words = new TreeMap<>();
        for (String[] row : dicts.get(0).values()) words.put(row[0], row[t]);
        return JSON.toJSONString(Map.of("language", code, "words", words));
    }

    /** Returns null when a language is not one of zh, en, jp. */
    String translate(String from, String to, String query) {
        int f = LANGS.indexOf(from), t = LANGS.indexOf(to);
        if (f < 0 || t < 0) return null;
        List<String> out = new ArrayList<>();
        StringBuilder unknown = new StringBuilder();
        int i = 0;
        while (i < query.length()) {
            char c = query.charAt(i);
            if (!Character.isLetterOrDigit(c)) {
                flush(unknown, out);
                i++;
                continue;
            }
            int end = i;
            String[] row = null;
            if (f == 1) {
                while (end < query.length() && Character.isLetterOrDigit(query.charAt(end))) end++;
                row = dicts.get(1).get(query.substring(i, end).toLowerCase());
                if (row == null) { unknown.append(query, i, end); flush(unknown, out); i = end; continue; }
            } else {
                for (int n = Math.min(longest[f], query.length() - i); n > 0 && row == null; n--) {
                    row = dicts.get(f).get(query.substring(i, i + n));
                    end = i + n;
                }
                if (row == null) { unknown.append(c); i++; continue; }
            }
            flush(unknown, out);
            out.add(row[t]);
            i = end;
        }
        flush(unknown, out);
        return String.join(t == 1 ? " " : "", out);
    }

    private static void flush(StringBuilder unknown, List<String> out) {
        if (unknown.length() > 0) out.add("[unknown: " + unknown + "]");
        unknown.setLength(0);
    }
}
