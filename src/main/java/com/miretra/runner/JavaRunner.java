package com.miretra.runner;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Runs an item as a separate process on the current JVM's java binary.
 */
public class JavaRunner extends AbstractRunner {
    private final String mainClass;
    private final List javaOptions = new ArrayList();

    /**
     * The "java" child and its "mainclass" must be present; each "java-option" must hold a
     * "value".
     */
    public JavaRunner(Flavor item, Element element) {
        super(item, element);
        Element javaElement = XmlUtils.findChild(element, "java");
        this.mainClass = XmlUtils.requireChild(javaElement, "mainclass").getValue();
        List children = javaElement.getChildren("java-option");
        if (children != null && children.size() > 0) {
            for (int i2 = 0; i2 < children.size(); i2++) {
                this.javaOptions.add(XmlUtils.requireChild((Element) children.get(i2), "value").getValue());
            }
        }
    }

    @Override
    public String[] buildCommand(RunContext runContext) {
        ArrayList arrayList = new ArrayList();
        // Uses the same Java installation that runs this program.
        arrayList.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        for (int i2 = 0; i2 < this.javaOptions.size(); i2++) {
            HeadwayLogger.info(" Adding java-opt " + this.javaOptions.get(i2));
            arrayList.add(this.javaOptions.get(i2));
        }
        String classpath = buildClasspath();
        HeadwayLogger.info("Classpath: " + classpath);
        arrayList.add("-classpath");
        // A placeholder keeps the argument after "-classpath" in place, so the main class is never
        // taken as the classpath.
        if (classpath.length() > 0) {
            arrayList.add(classpath);
        } else {
            arrayList.add("no-jars-found");
        }
        arrayList.add(this.mainClass);
        // The output goes to the context's temp file under the brand-named key.
        arrayList.add("-out");
        arrayList.add(runContext.resolve(Branding.getBrand().getAbbrevName() + ".tmpfile"));
        for (int i3 = 0; i3 < parameterCount(); i3++) {
            RunnerParam param = parameterAt(i3);
            // Kind 2 is a flag: only the bare option is added, and only when the boolean is true.
            if (param.kind() == 2) {
                if (runContext.isParamSet(param)) {
                    arrayList.add("-" + param.option());
                }
            } else {
                // Other kinds add the option and its resolved value; unresolved parameters are
                // left out entirely.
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
        // Values may be Files or other objects, so each one is turned into a string here.
        for (int i4 = 0; i4 < arrayList.size(); i4++) {
            command[i4] = arrayList.get(i4).toString();
            if (stringBuffer != null) {
                stringBuffer.append(command[i4]).append(" ");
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
        String extraClasspath = System.getenv(Branding.getBrand().getAbbrevName() + ".runners.classpath");
        if (extraClasspath != null) {
            stringBuffer.append(extraClasspath);
        }
        File file = new File(flavor.getDir(), "classes");
        if (file.exists()) {
            if (stringBuffer.length() > 0) {
                stringBuffer.append(File.pathSeparatorChar);
            }
            stringBuffer.append(file.getAbsolutePath());
        }
        File file2 = new File(flavor.getDir(), "lib");
        if (file2.exists()) {
            File[] files = file2.listFiles();
            for (int i2 = 0; files != null && i2 < files.length; i2++) {
                // The match ignores case, so ".JAR" counts; the order follows listFiles, which is
                // not guaranteed.
                if (files[i2].getName().toLowerCase().endsWith(".jar")) {
                    // No separator is added before the first entry, but one always follows a
                    // "classes" folder that was added.
                    if (stringBuffer.length() > 0) {
                        stringBuffer.append(File.pathSeparatorChar);
                    }
                    stringBuffer.append(files[i2].getAbsolutePath());
                }
            }
        }
        return stringBuffer.toString();
    }
}
