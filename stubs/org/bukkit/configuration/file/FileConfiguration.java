// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.yaml.snakeyaml.*;

public class FileConfiguration
{
    private final File file;
    private final Map<String, Object> map;

    private FileConfiguration(File file, Map<String, Object> map)
    {
        this.file = file;
        this.map = map;
    }

    public FileConfiguration(File file) throws IOException
    {
        this(file, file.exists() ? new Yaml().load(new String(Files.readAllBytes(file.toPath()), "UTF-8")) : new LinkedHashMap<String, Object>());
    }

    public void save()
    {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try
        {
            Files.write(file.toPath(), new Yaml(options).dump(map).getBytes("UTF-8"));
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Ignores deep and gives top-level keys only, where Bukkit with deep true also lists nested
     * paths.
     */
    public Set<String> getKeys(boolean deep) { return map.keySet(); }

    public boolean contains(String path) { return get(path) != null; }

    public Object get(String path)
    {
        Object value = map;
        for (String key : path.split("\\."))
        {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value)
    {
        int dot = path.lastIndexOf('.');
        if (dot > 0 && !contains(path.substring(0, dot)))
        {
            createSection(path.substring(0, dot));
        }
        Map<String, Object> section = dot < 0 ? map : (Map<String, Object>) get(path.substring(0, dot));
        if (value == null)
        {
            section.remove(path.substring(dot + 1));
        }
        else
        {
            section.put(path.substring(dot + 1), value);
        }
    }

    public void createSection(String path) { set(path, new LinkedHashMap<String, Object>()); }

    /**
     * A missing path gives a section with no map behind it, where Bukkit returns null.
     */
    @SuppressWarnings("unchecked")
    public FileConfiguration getConfigurationSection(String path) { return new FileConfiguration(file, (Map<String, Object>) get(path)); }
}
