#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied into
# target/aar, compiles the resources with Debian's aapt and puts the libraries' classes and R
# classes into target/classes (androidx.test's into target/test-classes).
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/tmp" "$T/gen"

unpack() { # unpack <aar folder> <classes folder>
    for aar in "$T/aar/$1"/*.aar; do
        d="$T/aar/x-$1/$(basename "$aar" .aar)"
        mkdir -p "$d"
        unzip -qo "$aar" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
    done
}
unpack main "$T/classes"
unpack test "$T/test-classes"

# aapt v1 rejects <id name="x"/> (lifecycle-runtime 2.3.1).
find "$T/aar/x-main" -path '*/res/values*' -name '*.xml' \
    -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +

res=(-S src/main/res)
packages=()
for d in "$T"/aar/x-main/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
extra=$(IFS=:; echo "${packages[*]}")

rm -rf "$T/gen"/*
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I "$FRAMEWORK" -J "$T/gen" --extra-packages "$extra" -F "$T/res.ap_"
# The committed src/main/java/com/telsano/zmap/R.java is the app's R.
rm "$T/gen/com/telsano/zmap/R.java"
find "$T/gen" -name R.java > "$T/gen/sources.txt"
javac -nowarn -encoding UTF-8 -d "$T/classes" @"$T/gen/sources.txt"
