#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that target/deps holds, puts their
# classes in target/classes, rewrites Glide 3's and Iconify's android.support names to AndroidX,
# links the app's and the libraries' res/ with Debian's aapt into target/resources.apk, writes R for
# the app and for each library package, and tells Robolectric where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
out=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf $out/aar $out/assets $out/generated-sources/r
mkdir -p $out/aar $out/assets $out/classes $out/generated-sources/r $out/test-classes/com/android/tools

# Glide 3.8.0 and Iconify 2.2.2 were built against the support library.
cat > $out/jarjar-rules.txt <<'EOF'
rule android.support.v4.app.Fragment* androidx.fragment.app.Fragment@1
rule android.support.v4.view.ViewCompat androidx.core.view.ViewCompat
EOF
unpack_jar() {
    case "$1" in
        *glide*|*iconify*)
            java -jar $out/deps/jarjar-1.3.jar process $out/jarjar-rules.txt "$1" "$1.rewritten" > /dev/null
            unzip -qqo "$1.rewritten" -d $out/classes ;;
        *) unzip -qqo "$1" -d $out/classes ;;
    esac
}

res_dirs=()
for aar in $out/deps/*.aar; do
    dir=$out/aar/$(basename "$aar" .aar)
    unzip -qqo "$aar" -d "$dir"
    unpack_jar "$dir/classes.jar"
    for jar in "$dir"/libs/*.jar; do if [ -f "$jar" ]; then unpack_jar "$jar"; fi; done
    if [ -d "$dir/res" ]; then res_dirs+=(-S "$dir/res"); fi
    if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." $out/assets/; fi
done
unpack_jar $out/deps/glide-3.8.0.jar
cp -r src/main/assets/. $out/assets/

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $framework \
    -S src/main/res "${res_dirs[@]}" -A $out/assets \
    --output-text-symbols $out -J $out/generated-sources/r -F $out/resources.apk

# Each library reads its own R: its R.txt lists the names, the app's R.txt gives the values.
for dir in $out/aar/*; do
    [ -f "$dir/R.txt" ] || continue
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    mkdir -p "$out/generated-sources/r/${package//.//}"
    awk -v package="$package" '
        FNR == NR { key = $2 " " $3; $1 = $2 = $3 = ""; value[key] = substr($0, 4); next }
        ($2 " " $3) in value { fields[$2] = fields[$2] "        public static final " $1 " " $3 " = " value[$2 " " $3] ";\n" }
        END {
            print "package " package ";\n\npublic final class R {"
            for (type in fields) print "    public static final class " type " {\n" fields[type] "    }"
            print "}"
        }' $out/R.txt "$dir/R.txt" > "$out/generated-sources/r/${package//.//}/R.java"
done

cat > $out/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/$out/resources.apk
android_custom_package=com.prilevex.marchand
EOF
