/*
 * Annotation processor that turns classes marked @ReactViewManager into a generated registration
 * class. process maps each annotated class's qualified name to its annotation value, and
 * isExtendsFromBase walks the supertype chain so that a BaseViewManager subclass with an empty
 * value is refused with a compile error. On the first round, generatedRoot writes a class named
 * after the capitalized moduleName option plus RNViewManagerMap into com.dalveren.react.module.
 * Its static loadRNViewManager constructs each manager, calls setName where a value exists, and
 * returns them in a list.
 */
package com.dalveren.react.processor;

import com.dalveren.react.anotation.ReactViewManager;
import com.dalveren.react.interfaces.IReactViewManagerSign;
import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.ParameterSpec;
import com.squareup.javapoet.TypeSpec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Messager;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.Types;
import javax.tools.Diagnostic;

import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.ParameterizedTypeName;

import app.text3.StringUtils;

/**
 * ReactViewManagerProcessor
 * 自定义注解处理器用于@ReactViewManager注解，做模版Java File生成
 * (是用于ViewManager相关注册)
 */
public class ReactViewManagerProcessor extends AbstractProcessor {

    /**
     * 工程模块化Key
     */
    private String mModuleName;

    /**
     * Type(类信息)相关工具类
     */
    private Types mTypeUtils;

    /**
     * 日志输出
     */
    private Messager mMessager;

    /**
     * 注册类是否已生成（每次编译只生成一次）
     */
    private boolean mGenerated;

    @Override
    public Set<String> getSupportedAnnotationTypes() {
        Set<String> types = new HashSet<>();
        types.add(ReactViewManager.class.getName());
        return types;
    }

    @Override
    public synchronized void init(ProcessingEnvironment environment) {
        super.init(environment);

        Map<String, String> options = processingEnv.getOptions();
        mTypeUtils = processingEnv.getTypeUtils();
        mMessager = processingEnv.getMessager();
        // As in ReactProcessor, a missing option leaves the key null, producing a class named
        // nullRNViewManagerMap.
        if (options != null) {
            mModuleName = options.get("moduleName");
            if (mModuleName != null && mModuleName.length() > 0) {
                mModuleName = StringUtils.capitalize(mModuleName);
            }
        }
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latestSupported();
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        Set<? extends Element> elementSet = roundEnv.getElementsAnnotatedWith(ReactViewManager.class);
        // 此处用map保存注解内容
        Map<String, String> routerMaps = new HashMap<>();
        // The map is keyed by class name, so several managers may share a value. Any non-class
        // element carrying the annotation is ignored.
        for (Element element : elementSet) {
            if (element.getKind() == ElementKind.CLASS) {
                TypeElement typeElement = (TypeElement) element;

                String clsName = typeElement.getQualifiedName().toString();
                String value = element.getAnnotation(ReactViewManager.class).value();

                // 判断是否符合规范，是否继承自BaseViewManager
                boolean managerExtendFromBase = isExtendsFromBase(element.asType());
                if (managerExtendFromBase) {
                    // 如果是继承自 BaseViewManager，则注解的 name 属性必须设置且不能为空
                    if (isEmpty(value)) {
                        // Reporting against the element points the error at the annotated class
                        // and fails compilation. The continue keeps that class out of the map,
                        // while the registration class is still generated for the rest.
                        mMessager.printMessage(Diagnostic.Kind.ERROR,
                                String.format("%s @ReactViewManager's value mustn't be empty", clsName),
                                element);
                        continue;
                    }
                    routerMaps.put(clsName, value);
                } else {
                    // 如果不是继承自 BaseViewManager 的 ViewManager ，则 name 属性可以不设置
                    routerMaps.put(clsName, value);
                }
            }
        }

        //生成类文件
        if (!mGenerated) {
            // Only the first round's elements are written, and the flag is set even when none were
            // found.
            mGenerated = true;
            generatedRoot(routerMaps);
        }

        return true;
    }

    /**
     * 生成ViewManager注册类
     */
    private void generatedRoot(Map<String, String> mapping) {

        ClassName viewManager = ClassName.get("com.facebook.react.uimanager", "ViewManager");
        ClassName reactApplicationContext = ClassName.get("com.facebook.react.bridge", "ReactApplicationContext");

        ParameterSpec reactViewManagers = ParameterSpec
                .builder(ParameterizedTypeName.get(ClassName.get(List.class), viewManager), "mRNViewManagers")
                .build();

        MethodSpec.Builder methodBuilder = MethodSpec.methodBuilder("loadRNViewManager")
                .returns(reactViewManagers.type)
                .addModifiers(Modifier.PUBLIC, Modifier.STATIC);

        methodBuilder.addCode("\n");
        // List is written as plain text here. It compiles because the return type built from
        // List.class makes JavaPoet import java.util.List.
        methodBuilder.addStatement("List<$T> mRNViewManagers = new $T<>()",
                viewManager, ClassName.get(ArrayList.class));
        methodBuilder.addCode("\n");

        // 方法体内容
        List<AddStatementData> addStatements = new ArrayList<>();
        Set<String> fieldNames = new HashSet<>();

        // new ---> ViewManager
        for (Map.Entry<String, String> classFullNameEntry : mapping.entrySet()) {

            String className = classFullNameEntry.getKey();

            int index = className.lastIndexOf(".");
            int valueLength = className.length();

            String packageValueName = className.substring(0, index);
            String classValueName = className.substring(index + 1, valueLength);

            // The local variable is the lowercased simple name, so "PdfViewManager" becomes
            // "pdfviewmanager". A name already taken by a class with the same simple name in
            // another package gets the running index appended.
            String fieldName = className.substring(index + 1, valueLength).toLowerCase();
            // Worked example: with three entries already emitted, a second PdfViewManager from
            // another package becomes pdfviewmanager3. If that name were also taken, the loop
            // would try pdfviewmanager33.
            while (!fieldNames.add(fieldName)) {
                fieldName = fieldName + addStatements.size();
            }

            // The generated code calls a no-argument constructor, so every annotated manager needs
            // an accessible one.
            methodBuilder.addStatement("$T " + fieldName + " = new $T()",
                    ClassName.get(packageValueName, classValueName),
                    ClassName.get(packageValueName, classValueName));

            // The value is placed between the quotes as written, without escaping.
            if (!isEmpty(classFullNameEntry.getValue()))
                methodBuilder.addStatement(fieldName + ".setName(\"" + classFullNameEntry.getValue() + "\")");

            // Add statements are collected and emitted after all constructions, so the generated
            // body lists every new and setName call first and every add call afterward.
            addStatements.add(new AddStatementData("mRNViewManagers.add(" + fieldName + ")",
                    ClassName.get(packageValueName, classValueName)));

            methodBuilder.addCode("\n");
        }

        // Entries come out in the HashMap iteration order of the class names, not source order, so
        // the annotation author does not control the registration order.
        for (AddStatementData addStatement : addStatements) {
            methodBuilder.addStatement(addStatement.statement, addStatement.className);
        }

        methodBuilder.addCode("\n");
        methodBuilder.addStatement("return mRNViewManagers");

        MethodSpec methodSpec = methodBuilder.build();

        TypeSpec typeSpec = TypeSpec
                .classBuilder(mModuleName + "RNViewManagerMap")
                .addModifiers(Modifier.PUBLIC)
                .addSuperinterface(IReactViewManagerSign.class)
                .addJavadoc("This class is generated automatically")
                .addMethod(methodSpec)
                .build();

        try {
            JavaFile.builder("com.dalveren.react.module", typeSpec)
                    .build()
                    .writeTo(processingEnv.getFiler());
        } catch (IOException e) {
            mMessager.printMessage(Diagnostic.Kind.ERROR,
                    "Failed to write " + typeSpec.name + ": " + e.getMessage());
        }
    }

    /**
     * Only null and the empty string count as empty; a value made of spaces passes and becomes the
     * name.
     */
    private boolean isEmpty(String classFullName) {
        return classFullName == null || classFullName.equals("");
    }

    /**
     * 判断是否继承自 BaseViewManager（比较擦除泛型参数后的类型名）
     */
    private boolean isExtendsFromBase(TypeMirror mirror) {

        // directSupertypes yields the superclass and interfaces, and java.lang.Object has none,
        // which ends the recursion. Erasure lets a supertype such as BaseViewManager<PDFView>
        // match the plain qualified name, and indirect subclasses match through the recursive
        // call. Because the name is a fixed string, moving or renaming BaseViewManager would make
        // every manager look like a non-base one and skip the empty-value check.
        List<? extends TypeMirror> supers = mTypeUtils.directSupertypes(mirror);
        if (supers.size() == 0) return false;

        for (TypeMirror superMirror : supers) {
            if (mTypeUtils.erasure(superMirror).toString().equals("com.dalveren.react.module.BaseViewManager") ||
                    isExtendsFromBase(superMirror)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds a generated add statement together with the manager's ClassName until the second loop
     * emits it.
     */
    public class AddStatementData {
        public String statement;
        public ClassName className;

        public AddStatementData(String statement, ClassName className) {
            this.statement = statement;
            this.className = className;
        }
    }
}
