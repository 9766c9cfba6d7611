package com.dalveren.react.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.processing.Processor;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the annotation processors in javac on annotated inputs and checks what they generate. */
public class ProcessorsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File out;
    private final DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();

    private boolean compile(Processor processor, List<String> options, String name, String source) throws Exception {
        return compile(Arrays.asList(processor), options, name, source);
    }

    private boolean compile(List<Processor> processors, List<String> options, String name, String source) throws Exception {
        File src = new File(tmp.getRoot(), "src/" + name.replace('.', '/') + ".java");
        src.getParentFile().mkdirs();
        Files.write(src.toPath(), source.getBytes("UTF-8"));
        out = tmp.newFolder("out");
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        StandardJavaFileManager files = javac.getStandardFileManager(diagnostics, null, null);
        List<String> args = new java.util.ArrayList<>(Arrays.asList(
                "-classpath", System.getProperty("java.class.path"), "-d", out.getPath(), "-s", out.getPath()));
        args.addAll(options);
        JavaCompiler.CompilationTask task = javac.getTask(null, files, diagnostics, args, null,
                files.getJavaFileObjects(src));
        task.setProcessors(processors);
        return task.call();
    }

    @Test
    public void reactRouterProcessorGeneratesTheRouteTable() throws Exception {
        boolean ok = compile(new ReactProcessor(), Arrays.asList("-AmoduleName=driver"), "demo.HomePage",
                "package demo;\n@com.dalveren.react.anotation.ReactRouter(\"orderDetail\")\npublic class HomePage {}\n");
        assertTrue(diagnostics.getDiagnostics().toString(), ok);
        try (URLClassLoader loader = new URLClassLoader(new URL[]{out.toURI().toURL()}, getClass().getClassLoader())) {
            Class<?> map = loader.loadClass("com.dalveren.react.DriverReactRouterMap");
            assertEquals("orderDetail", map.getField("ORDER_DETAIL").get(null));
            Map<?, ?> routes = (Map<?, ?>) map.getMethod("getReactRouterMap").invoke(null);
            assertEquals(loader.loadClass("demo.HomePage"), routes.get("orderDetail"));
        }
    }

    @Test
    public void objectTypeProcessorLeavesTheAnnotationsToTheOtherProcessors() throws Exception {
        boolean ok = compile(Arrays.asList(new app.processor.ObjectTypeProcessor(), new ReactProcessor()),
                Arrays.asList("-AmoduleName=driver"), "demo.WalletPage",
                "package demo;\n@com.dalveren.react.anotation.ReactRouter(\"wallet\")\npublic class WalletPage {}\n");
        assertTrue(diagnostics.getDiagnostics().toString(), ok);
        assertTrue(new File(out, "com/dalveren/react/DriverReactRouterMap.java").exists());
    }

    @Test
    public void viewManagerProcessorRegistersAndNamesEachManager() throws Exception {
        boolean ok = compile(new ReactViewManagerProcessor(), Arrays.asList("-AmoduleName=demo"), "demo.DotViewManager",
                "package demo;\n"
                        + "@com.dalveren.react.anotation.ReactViewManager(\"Dot\")\n"
                        + "public class DotViewManager extends com.dalveren.react.module.BaseViewManager<android.view.View> {\n"
                        + "  @Override protected android.view.View createViewInstance(com.facebook.react.uimanager.ThemedReactContext c) { return null; }\n"
                        + "}\n");
        assertTrue(diagnostics.getDiagnostics().toString(), ok);
        String generated = new String(Files.readAllBytes(
                new File(out, "com/dalveren/react/module/DemoRNViewManagerMap.java").toPath()), "UTF-8");
        assertTrue(generated, generated.contains("dotviewmanager.setName(\"Dot\")"));
        assertTrue(generated, generated.contains("mRNViewManagers.add(dotviewmanager)"));
    }

    @Test
    public void viewManagerProcessorRejectsABaseViewManagerWithoutName() throws Exception {
        boolean ok = compile(new ReactViewManagerProcessor(), Arrays.asList("-AmoduleName=demo"), "demo.BlankViewManager",
                "package demo;\n"
                        + "@com.dalveren.react.anotation.ReactViewManager\n"
                        + "public class BlankViewManager extends com.dalveren.react.module.BaseViewManager<android.view.View> {\n"
                        + "  @Override protected android.view.View createViewInstance(com.facebook.react.uimanager.ThemedReactContext c) { return null; }\n"
                        + "}\n");
        assertFalse(ok);
        assertTrue(diagnostics.getDiagnostics().toString().contains("@ReactViewManager's value mustn't be empty"));
    }
}
