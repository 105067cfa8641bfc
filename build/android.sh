#!/usr/bin/env bash
# Run by Maven in generate-sources, after copy-dependencies has put the AARs under target/aars.
# Maven puts no AAR on a class path, so this unpacks each one: its classes.jar and libs/*.jar
# into target/classes (compile scope) or target/test-classes (test scope), and its res/ for aapt.
# Debian's aapt then makes R for the app and the AARs, and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
res=() packages=()
for scope in compile test; do
    classes=$root/target/classes
    [ "$scope" = test ] && classes=$root/target/test-classes
    mkdir -p "$classes"
    for aar in target/aars/"$scope"/*.aar; do
        [ -f "$aar" ] || continue
        dir=target/aar/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "$root/$aar")
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && (cd "$classes" && jar xf "$root/$jar")
        done
        if [ "$scope" = compile ] && [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_
