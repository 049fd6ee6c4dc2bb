/*
 * Stand-in for outside code (se.datadosen), which no registry serves: only the members that this
 * project calls.
 */
package se.datadosen.util;

import java.awt.Color;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Properties;

public class BeanBinder {
    /**
     * The bean's readable properties as strings: a colour as its packed ARGB value in decimal,
     * anything else as its toString. Properties whose value is null are left out.
     */
    public static Properties getProperties(Object bean) throws Exception {
        Properties properties = new Properties();
        for (PropertyDescriptor d : Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors()) {
            Object value = d.getReadMethod() == null ? null : d.getReadMethod().invoke(bean);
            if (value instanceof Color) {
                properties.setProperty(d.getName(), Integer.toString(((Color) value).getRGB()));
            } else if (value != null) {
                properties.setProperty(d.getName(), value.toString());
            }
        }
        return properties;
    }
}
