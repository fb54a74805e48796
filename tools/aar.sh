#!/bin/sh
# Maven puts no AAR on a class path: this unpacks the AARs that copy-dependencies put into
# target/aars (test-only ones into target/test-classes) and links the app's resources with theirs
# through aapt, which writes R for the app, com.norvetro.base and each library.
set -e
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
res=""
pkgs="com.norvetro.base"
for a in $t/aars/main/*.aar $t/aars/test/*.aar; do
    name=$(basename "$a" .aar)
    into=$t/classes
    if [ "$(dirname "$a")" = "$t/aars/test" ]; then
        if [ -f "$t/aars/main/$name.aar" ]; then continue; fi
        into=$t/test-classes
    fi
    d=$t/aar/$name
    unzip -qo "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d $into; fi
    done
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    if [ -s "$d/R.txt" ]; then
        pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets --extra-packages "$(echo $pkgs | tr ' ' '\n' | sort -u | paste -sd: -)" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_
