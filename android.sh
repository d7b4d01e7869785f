#!/usr/bin/env bash
# Run by the build (maven-antrun, generate-sources): unpacks the AARs that Maven resolved, puts their
# classes on the class path and links the app's resources with theirs into target/resources.ap_ and R.
set -euo pipefail
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p target/aar target/r target/classes
overlays=() packages=()
for aar in $(sed -n 's/\\//g; s/^[^=]*:aar=//p' target/deps.properties | sort -u); do
  dir=target/aar/$(basename "$aar" .aar)
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'
  if [ -d "$dir/res" ]; then
    aapt2 compile --dir "$dir/res" -o "$dir.zip"
    overlays+=(-R "$dir.zip")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt2 compile --dir src/main/res -o target/app.zip
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o target/resources.ap_ -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml --java target/r \
  --extra-packages "$extra" --auto-add-overlay "${overlays[@]}" -R target/app.zip
javac -nowarn -d target/classes $(find target/r -name R.java)
