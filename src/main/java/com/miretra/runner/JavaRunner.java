/*
 * Builds the command line that starts a flavor's runner as a separate Java process. The
 * constructor reads the main class and the java-option values from the runner's XML element;
 * buildCommand combines them with a classpath from the environment and the flavor's folders and
 * with the run context's parameters.
 */
package com.miretra.runner;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class JavaRunner extends AbstractRunner {
    private final String mainClass;
    private final List javaOptions = new ArrayList();

    public JavaRunner(Flavor item, Element element) {
        super(item, element);
        Element javaElement = XmlUtils.findChild(element, "java");
        this.mainClass = XmlUtils.requireChild(javaElement, "mainclass").getValue();
        // Each java-option child contributes the text of its value child, kept in document order.
        List children = javaElement.getChildren("java-option");
        if (children != null && children.size() > 0) {
            for (int i = 0; i < children.size(); i++) {
                this.javaOptions.add(XmlUtils.requireChild((Element) children.get(i), "value").getValue());
            }
        }
    }

    @Override
    public String[] buildCommand(RunContext runContext) {
        ArrayList arrayList = new ArrayList();
        // The launcher is the java binary under the running JVM's java.home, so the child runs on
        // the same Java installation.
        arrayList.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        for (int i = 0; i < this.javaOptions.size(); i++) {
            HeadwayLogger.info(" Adding java-opt " + this.javaOptions.get(i));
            arrayList.add(this.javaOptions.get(i));
        }
        String classpath = buildClasspath();
        HeadwayLogger.info("Classpath: " + classpath);
        arrayList.add("-classpath");
        // -classpath is always followed by an argument; an empty classpath gets the literal
        // "no-jars-found".
        if (classpath.length() > 0) {
            arrayList.add(classpath);
        } else {
            arrayList.add("no-jars-found");
        }
        arrayList.add(this.mainClass);
        arrayList.add("-out");
        // The -out argument is whatever the context resolves for the brand's tmpfile key, which
        // RunContext answers with its temporary file.
        arrayList.add(runContext.resolve(Branding.getBrand().getAbbrevName() + ".tmpfile"));
        for (int i = 0; i < parameterCount(); i++) {
            RunnerParam param = parameterAt(i);
            // Kind 2 parameters add only their option, and only when the context reports them set;
            // other kinds add the option followed by the resolved value, and are left out when the
            // value resolves to null.
            if (param.kind() == 2) {
                if (runContext.isParamSet(param)) {
                    arrayList.add("-" + param.option());
                }
            } else {
                Object value = runContext.resolve(param.key());
                if (value != null) {
                    arrayList.add("-" + param.option());
                    if (param.kind() == 6) {
                        arrayList.add(value);
                    } else {
                        arrayList.add(value);
                    }
                }
            }
        }
        StringBuffer stringBuffer = new StringBuffer();
        String[] command = new String[arrayList.size()];
        // Each element is turned to text with toString, so a resolved File appears as its path;
        // the joined line is printed to standard output.
        for (int i = 0; i < arrayList.size(); i++) {
            command[i] = arrayList.get(i).toString();
            if (stringBuffer != null) {
                stringBuffer.append(command[i]).append(" ");
            }
        }
        if (stringBuffer != null) {
            System.out.print("JRunner cmd: " + stringBuffer.toString());
        }
        return command;
    }

    /* Environment classpath first, then the item's classes folder and every jar in its lib folder. */
    private String buildClasspath() {
        StringBuffer stringBuffer = new StringBuffer();
        // The environment variable is named by the brand abbreviation plus ".runners.classpath",
        // and its value goes first unchanged.
        String extraClasspath = System.getenv(Branding.getBrand().getAbbrevName() + ".runners.classpath");
        if (extraClasspath != null) {
            stringBuffer.append(extraClasspath);
        }
        File classesDir = new File(flavor.getDir(), "classes");
        if (classesDir.exists()) {
            if (stringBuffer.length() > 0) {
                stringBuffer.append(File.pathSeparatorChar);
            }
            stringBuffer.append(classesDir.getAbsolutePath());
        }
        File libDir = new File(flavor.getDir(), "lib");
        if (libDir.exists()) {
            File[] files = libDir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                // Only names ending in .jar, matched case-insensitively, are added, in listFiles
                // order, which is not guaranteed to be sorted.
                if (files[i].getName().toLowerCase().endsWith(".jar")) {
                    if (stringBuffer.length() > 0) {
                        stringBuffer.append(File.pathSeparatorChar);
                    }
                    stringBuffer.append(files[i].getAbsolutePath());
                }
            }
        }
        return stringBuffer.toString();
    }
}
