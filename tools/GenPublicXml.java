import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pins resource ids so that aapt gives every resource that exists in res/ the id
 * that the committed R.java hard-codes.
 *
 * Run with the JDK's single-file launcher (no compile step):
 *   java tools/GenPublicXml.java COMMITTED_R_JAVA ALL_RESOURCES_XML OUT_RES_DIR
 *
 * COMMITTED_R_JAVA   the hand-kept R.java (e.g. com/cyrilia/penglishmobile/main/R.java)
 * ALL_RESOURCES_XML  what "aapt package ... -P FILE" wrote in a first pass: one
 *                    <public type name id> line per resource that exists in res/
 * OUT_RES_DIR        an extra resource dir handed to the second aapt pass with
 *                    "-S OUT_RES_DIR --auto-add-overlay"; gets values/public.xml
 *                    and values/public_ids.xml
 *
 * Rules:
 *  - a resource that exists and is in R.java is pinned to R.java's id;
 *  - a resource that exists and is NOT in R.java is pinned after the largest
 *    R.java entry of its type (or, for a type R.java lacks, to a new type id
 *    after the largest R.java type id), so it can never take an id that R.java
 *    gives to another (possibly not yet created) resource;
 *  - R.java entries without a resource are not pinned (aapt rejects public
 *    entries for undefined resources);
 *  - every pinned id of type "id" is also declared with <item type="id"/>:
 *    aapt 1 cannot pin ids that only come from "@+id/" in layouts;
 *  - R.styleable is skipped (its int[] arrays and indexes are not resources).
 */
public class GenPublicXml {
    private static final Pattern CLASS = Pattern.compile("^\\s*public static (?:final )?class (\\w+)");
    private static final Pattern FIELD = Pattern.compile(
            "^\\s*public static (?:final )?int (\\w+)\\s*=\\s*(0[xX][0-9a-fA-F]+|-?\\d+)\\s*;");
    private static final Pattern PUBLIC = Pattern.compile(
            "<public type=\"([^\"]+)\" name=\"([^\"]+)\" id=\"(0x[0-9a-fA-F]+)\"");

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: GenPublicXml COMMITTED_R_JAVA ALL_RESOURCES_XML OUT_RES_DIR");
            System.exit(2);
        }
        // type -> (java field name -> id), from the committed R.java
        Map<String, Map<String, Integer>> rjava = new LinkedHashMap<>();
        String type = null;
        for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            Matcher c = CLASS.matcher(line);
            if (c.find()) {
                type = c.group(1);
                continue;
            }
            Matcher f = FIELD.matcher(line);
            if (f.find() && type != null && !type.equals("styleable")) {
                rjava.computeIfAbsent(type, k -> new LinkedHashMap<>())
                        .put(f.group(1), (int) Long.decode(f.group(2)).longValue());
            }
        }
        // type id of each R.java type; checks that a type uses one type id and no two types share one
        Map<String, Integer> typeId = new LinkedHashMap<>();
        Map<String, Integer> nextEntry = new LinkedHashMap<>();
        int maxTypeId = 0;
        List<String> problems = new ArrayList<>();
        Map<Integer, String> typeById = new TreeMap<>();
        for (Map.Entry<String, Map<String, Integer>> t : rjava.entrySet()) {
            Integer tid = null;
            int maxEntry = -1;
            for (Map.Entry<String, Integer> e : t.getValue().entrySet()) {
                int id = e.getValue();
                if ((id >>> 24) != 0x7f) problems.add("not a 0x7f id: " + t.getKey() + "/" + e.getKey());
                int thisType = (id >> 16) & 0xff;
                if (tid == null) tid = thisType;
                else if (tid != thisType)
                    problems.add("type " + t.getKey() + " uses type ids 0x" + Integer.toHexString(tid)
                            + " and 0x" + Integer.toHexString(thisType));
                maxEntry = Math.max(maxEntry, id & 0xffff);
            }
            String other = typeById.put(tid, t.getKey());
            if (other != null) problems.add("types " + other + " and " + t.getKey() + " share type id 0x" + Integer.toHexString(tid));
            typeId.put(t.getKey(), tid);
            nextEntry.put(t.getKey(), maxEntry + 1);
            maxTypeId = Math.max(maxTypeId, tid);
        }
        if (!problems.isEmpty()) {
            problems.forEach(p -> System.err.println("GenPublicXml: " + p));
            System.exit(1);
        }

        // resources that exist, as aapt's first pass listed them (real names, e.g. with dots)
        String all = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
        Matcher m = PUBLIC.matcher(all);
        TreeMap<Integer, String> pub = new TreeMap<>(Integer::compareUnsigned);
        List<String> ids = new ArrayList<>();
        int pinned = 0, fresh = 0;
        List<String> freshNames = new ArrayList<>();
        Map<String, Integer> seen = new LinkedHashMap<>();
        while (m.find()) {
            String t = m.group(1), name = m.group(2);
            if (seen.containsKey(t + "/" + name)) continue;
            String field = name.replace('.', '_').replace('-', '_').replace(':', '_');
            Integer id = rjava.getOrDefault(t, Map.of()).get(field);
            if (id != null) {
                pinned++;
            } else {
                if (!typeId.containsKey(t)) {
                    typeId.put(t, ++maxTypeId);
                    nextEntry.put(t, 0);
                }
                int e = nextEntry.get(t);
                nextEntry.put(t, e + 1);
                id = 0x7f000000 | (typeId.get(t) << 16) | e;
                fresh++;
                freshNames.add(t + "/" + name);
            }
            seen.put(t + "/" + name, id);
            pub.put(id, "  <public type=\"" + t + "\" name=\"" + name + "\" id=\"0x" + Integer.toHexString(id) + "\" />");
            if (t.equals("id")) ids.add("  <item type=\"id\" name=\"" + name + "\" />");
        }

        Path values = Paths.get(args[2], "values");
        Files.createDirectories(values);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<!-- generated by tools/GenPublicXml.java from the committed R.java: do not edit -->\n<resources>\n");
        pub.values().forEach(l -> sb.append(l).append('\n'));
        sb.append("</resources>\n");
        Files.write(values.resolve("public.xml"), sb.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder ib = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<!-- generated by tools/GenPublicXml.java: ids pinned in public.xml must be declared in values -->\n<resources>\n");
        ids.forEach(l -> ib.append(l).append('\n'));
        ib.append("</resources>\n");
        Files.write(values.resolve("public_ids.xml"), ib.toString().getBytes(StandardCharsets.UTF_8));

        java.util.Set<String> seenFields = new java.util.HashSet<>();
        for (String k : seen.keySet()) seenFields.add(k.replace('.', '_').replace('-', '_').replace(':', '_'));
        int missing = 0;
        StringBuilder missingByType = new StringBuilder();
        for (Map.Entry<String, Map<String, Integer>> t : rjava.entrySet()) {
            int n = 0;
            for (String field : t.getValue().keySet()) {
                if (!seenFields.contains(t.getKey() + "/" + field)) n++;
            }
            if (n > 0) missingByType.append(' ').append(t.getKey()).append('=').append(n);
            missing += n;
        }
        System.out.println("GenPublicXml: " + pinned + " resources pinned to R.java ids, " + fresh
                + " not in R.java pinned after them" + (freshNames.isEmpty() ? "" : " " + freshNames)
                + "; " + missing + " R.java entries have no resource yet" + missingByType);
    }
}
